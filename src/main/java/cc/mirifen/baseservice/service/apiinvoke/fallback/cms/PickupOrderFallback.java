/*
 * Supplies the Feign Hystrix fallback for PickupOrderInvoke. On a failed call, its one method
 * throws a fixed "cms unreachable" RuntimeException.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.PickupOrderInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class PickupOrderFallback implements FallbackFactory<PickupOrderInvoke> {
    @Override
    public PickupOrderInvoke create(Throwable throwable) {
        return new PickupOrderInvoke() {
            // The paging arguments are ignored, and no empty page is returned.
            public BaseJsonVo getPickupOrderList(Integer pageSize, Integer pageNum, Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }
        };
    }
}
