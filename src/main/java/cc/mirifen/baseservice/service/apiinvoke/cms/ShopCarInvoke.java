/*
 * Binds the endpoints inherited from ShopCarApi to mirifen-cms, at the address in
 * feign.bind.url.cms.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.ShopCarFallback;
import cc.mirifen.cms.api.ShopCarApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * Declares nothing itself; all methods are inherited, and failures go to ShopCarFallback.
 */
@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = ShopCarFallback.class)
public interface ShopCarInvoke extends ShopCarApi{

}
