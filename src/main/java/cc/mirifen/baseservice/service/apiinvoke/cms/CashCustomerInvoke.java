/*
 * Binds the endpoints inherited from CashCustomerApi to mirifen-cms, at the address in
 * feign.bind.url.cms.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.CashCustomerFallback;
import cc.mirifen.cms.api.CashCustomerApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * Declares nothing itself; all methods are inherited, and failures go to CashCustomerFallback.
 */
@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = CashCustomerFallback.class)
public interface CashCustomerInvoke extends CashCustomerApi {

}
