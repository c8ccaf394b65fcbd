/*
 * Makes ShopCarApi callable through Feign at the feign.bind.url.cms host, with retries and
 * timeouts from FeignConfig and ShopCarFallback covering failed calls.
 */
package cc.mirifen.baseservice.service.apiinvoke.customer;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.customer.ShopCarFallback;
import cc.mirifen.cms.api.ShopCarApi;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(value = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = ShopCarFallback.class, configuration = FeignConfig.class)
public interface ShopCarInvoke extends ShopCarApi{

}
