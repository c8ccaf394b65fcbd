/*
 * Binds the endpoints inherited from CustomerInfoApi to mirifen-cms, at the address in
 * feign.bind.url.cms.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.CustomerInfoFallback;
import cc.mirifen.cms.api.CustomerInfoApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * Declares nothing itself; all methods are inherited, and failures go to CustomerInfoFallback.
 */
@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = CustomerInfoFallback.class)
public interface CustomerInfoInvoke extends CustomerInfoApi {

}
