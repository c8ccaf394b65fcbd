package cc.mirifen.baseservice.service.apiinvoke.mall;

import cc.mirifen.baseservice.service.apiinvoke.fallback.mall.QyCustomerFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client for mirifen-mall. The interface method name isQyCustomer maps to the path
 * isQyCustomerNew, so renaming the method does not change the endpoint.
 */
@FeignClient( value = "mirifen-mall", url = "", fallbackFactory = QyCustomerFallback.class)
public interface QyCustomerInvoke {

    @RequestMapping(value = "/qyCustomerApi/isQyCustomerNew", method = {RequestMethod.POST})
    BaseJsonVo<Boolean> isQyCustomer(@RequestParam("mobile")String mobile, @RequestParam("buyerId")String buyerId);
}
