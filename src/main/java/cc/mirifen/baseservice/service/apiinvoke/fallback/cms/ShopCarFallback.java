/*
 * Supplies the Feign Hystrix fallback for ShopCarInvoke. When a call fails, the user-list method
 * throws a RuntimeException saying the CMS could not be reached.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.ShopCarInvoke;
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
            // The caller gets an exception, not an empty list.
            public BaseJsonVo<List<GroupUserlDTO>> getShopCarUserList(Integer page, Integer type, Integer status, Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }
        };
    }
}
