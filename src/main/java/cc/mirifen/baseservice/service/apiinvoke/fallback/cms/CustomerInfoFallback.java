/*
 * Supplies the Feign Hystrix fallback for CustomerInfoInvoke, the client for customer lookups and
 * related CMS calls. When a call fails, create returns a replacement client in which every method
 * throws a RuntimeException saying the CMS service could not be reached. A failed lookup therefore
 * never returns a null or empty customer.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.CustomerInfoInvoke;
import cc.mirifen.cms.dto.CustomerDetailDTO;
import cc.mirifen.cms.dto.CustomerInfoDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

@Component
public class CustomerInfoFallback implements FallbackFactory<CustomerInfoInvoke> {
    /**
     * The throwable is not read, so the thrown exception does not carry the original cause.
     */
    @Override
    public CustomerInfoInvoke create(Throwable throwable) {
        return new CustomerInfoInvoke() {
            // The lookups by customer id, by open id and for customer info all fail the same way.
            // Callers must catch the exception rather than check the returned body for null.
            public BaseJsonVo<CustomerDetailDTO> getCustomer(@RequestParam("customerId") String customerId, @RequestParam("platformId") Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo<CustomerDetailDTO> getCustomerByOpenId( @RequestParam("openId") String openId) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo<CustomerInfoDTO> getCustomerInfo(String customerId, Integer type) {
                throw new RuntimeException("cms服务调不通了");
            }

            public BaseJsonVo addMamaInvite(String customerId, String bindcode) {
                throw new RuntimeException("cms服务调不通了");
            }

            public BaseJsonVo removeCustomerCache(String customerId) {
                throw new RuntimeException("cms服务调不通了");
            }

            public BaseJsonVo getCustomerInfoByOpenId(String openId) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }
}
