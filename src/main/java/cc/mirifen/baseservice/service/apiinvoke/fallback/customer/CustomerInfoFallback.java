/*
 * Builds the CustomerInfoInvoke that Feign turns to when a cms customer call fails. Each of the
 * five methods declared here throws a RuntimeException with the same fixed message, so lookups,
 * addMamaInvite and cache removal all surface as exceptions rather than empty results.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.customer;

import cc.mirifen.baseservice.service.apiinvoke.customer.CustomerInfoInvoke;
import cc.mirifen.cms.dto.CustomerDetailDTO;
import cc.mirifen.cms.dto.CustomerInfoDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

@Component
public class CustomerInfoFallback implements FallbackFactory<CustomerInfoInvoke> {
    @Override
    public CustomerInfoInvoke create(Throwable throwable) {
        return new CustomerInfoInvoke() {
            // This object is called directly with the original arguments, so its @RequestParam
            // annotations have no effect here.
            public BaseJsonVo<CustomerDetailDTO> getCustomer(@RequestParam(value = "customerId") String customerId, @RequestParam(value = "platformId") Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo<CustomerInfoDTO> getCustomerInfo(String customerId,Integer type) {
                throw new RuntimeException("cms服务调不通了");
            }

            // Even this write throws, so the caller cannot treat the invite as recorded.
            public BaseJsonVo addMamaInvite(String customerId, String bindcode) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo<CustomerDetailDTO> getCustomerByOpenId(@RequestParam(value = "openId") String openId) {
                throw new RuntimeException("cms服务调不通了");
            }

            // This also throws, so a caller cannot assume the cache entry for customerId was
            // cleared.
            public BaseJsonVo removeCustomerCache(String customerId) {
                throw new RuntimeException("cms服务调不通了");
            }
        };
    }
}
