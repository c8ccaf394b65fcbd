/*
 * Provides the PickupOrderInvoke that Feign calls when a cms pickup-order request fails. Its
 * getPickupOrderList throws a RuntimeException with a fixed message instead of returning a page.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.customer;

import cc.mirifen.baseservice.service.apiinvoke.customer.PickupOrderInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class PickupOrderFallback implements FallbackFactory<PickupOrderInvoke> {
    @Override
    public PickupOrderInvoke create(Throwable throwable) {
        return new PickupOrderInvoke() {
            // pageNum, pageSize and platformId are ignored.
            public BaseJsonVo getPickupOrderList(Integer pageNum, Integer pageSize, Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }
}
