/*
 * Supplies the Feign Hystrix fallback for CashCustomerInvoke. When a call through that client
 * fails, create returns a replacement client in which both getCashCustomerInfoList overloads throw
 * a RuntimeException saying the CMS service could not be reached, so callers see an exception
 * instead of an empty BaseJsonVo.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.CashCustomerInvoke;
import cc.mirifen.cms.dto.CashQueryDTO;
import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CashCustomerFallback implements FallbackFactory<CashCustomerInvoke> {
    /**
     * The throwable argument is never read, so the thrown exception carries only the fixed message
     * and not the original failure.
     */
    @Override
    public CashCustomerInvoke create(Throwable throwable) {
        return new CashCustomerInvoke() {
            public BaseJsonVo<List<GroupUserlDTO>> getCashCustomerInfoList(CashQueryDTO cashQueryDTO) {
                throw new RuntimeException("cms服务调不通了");
            }

            public BaseJsonVo<List<GroupUserlDTO>> getCashCustomerInfoList(String customerCode, Integer status, Integer page, Integer type, Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }
        };
    }
}
