/*
 * Binds PickupOrderApi to a Feign proxy on the cms host from feign.bind.url.cms. The placeholder
 * must resolve at startup, and PickupOrderFallback serves failed calls.
 */
package cc.mirifen.baseservice.service.apiinvoke.customer;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.customer.PickupOrderFallback;
import cc.mirifen.cms.api.PickupOrderApi;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(value = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = PickupOrderFallback.class, configuration = FeignConfig.class)
public interface PickupOrderInvoke extends PickupOrderApi{
}
