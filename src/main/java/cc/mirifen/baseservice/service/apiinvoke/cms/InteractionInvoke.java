/*
 * Binds the endpoints inherited from InteractionApi to mirifen-cms, at the address in
 * feign.bind.url.cms.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.InteractionFallback;
import cc.mirifen.cms.api.InteractionApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * Declares nothing itself; all methods are inherited, and failures go to InteractionFallback.
 */
@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = InteractionFallback.class)
public interface InteractionInvoke extends InteractionApi {

}
