/*
 * Provides the ShopCarInvoke that Feign falls back to when a cms shop-car query fails, turning
 * each such failure into a RuntimeException with a fixed message.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.customer;

import cc.mirifen.baseservice.service.apiinvoke.customer.ShopCarInvoke;
import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ShopCarFallback implements FallbackFactory<ShopCarInvoke> {
    @Override
    public ShopCarInvoke create(Throwable throwable) {
        return new ShopCarInvoke() {
            // No page of users is returned, whatever pageNum, pageSize, platformId or status hold.
            public BaseJsonVo<List<GroupUserlDTO>> getShopCarUserList(Integer pageNum, Integer pageSize, Integer platformId, Integer status) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }
}
