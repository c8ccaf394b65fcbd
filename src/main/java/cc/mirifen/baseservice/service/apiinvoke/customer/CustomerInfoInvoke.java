package cc.mirifen.baseservice.service.apiinvoke.customer;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.customer.CustomerInfoFallback;
import cc.mirifen.cms.api.CustomerInfoApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * This shares the "mirifen-cms" name and url property with the other cms clients, so they all point
 * at one host.
 */
@FeignClient(value = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = CustomerInfoFallback.class,configuration = FeignConfig.class)
public interface CustomerInfoInvoke extends CustomerInfoApi{

}
