/*
 * Binds the endpoints inherited from PickupOrderApi to mirifen-cms, at the address in
 * feign.bind.url.cms.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.PickupOrderFallback;
import cc.mirifen.cms.api.PickupOrderApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * Declares nothing itself; all methods are inherited, and failures go to PickupOrderFallback.
 */
@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = PickupOrderFallback.class)
public interface PickupOrderInvoke extends PickupOrderApi {

}
