/*
 * Exposes InteractionApi as a Feign client aimed at the host in feign.bind.url.cms, using the
 * FeignConfig settings, with failed calls handed to InteractionFallback.
 */
package cc.mirifen.baseservice.service.apiinvoke.customer;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.customer.InteractionFallback;
import cc.mirifen.cms.api.InteractionApi;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(value = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = InteractionFallback.class,configuration = FeignConfig.class)
public interface InteractionInvoke extends InteractionApi    {
}
