/*
 * Feign client for the mall service's access-token API, sent to the address in
 * feign.bind.url.mall; it declares no methods of its own but takes its mappings from
 * AccessTokenApi, and failed calls go to AccessTokenFallback.
 */
package cc.mirifen.baseservice.service.apiinvoke.mall;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.mall.AccessTokenFallback;
import cc.mirifen.mallapi.api.AccessTokenApi;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(value = "mirifen-mall", url = "${feign.bind.url.mall}", fallbackFactory = AccessTokenFallback.class, configuration = {FeignConfig.class})
public interface AccessTokenInvoke extends AccessTokenApi {
}
