package cc.mirifen.baseservice.service.apiinvoke.customer;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.customer.CashCustomerFallback;
import cc.mirifen.cms.api.CashCustomerApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * The url placeholder must resolve at startup, and it overrides discovery of "mirifen-cms" for this
 * client.
 */
@FeignClient(value = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = CashCustomerFallback.class, configuration = FeignConfig.class)
public interface CashCustomerInvoke extends CashCustomerApi{

}
