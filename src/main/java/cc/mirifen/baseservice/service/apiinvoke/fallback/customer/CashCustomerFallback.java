/*
 * Supplies the CashCustomerInvoke that Feign falls back to when a cms call through that client
 * fails. The DTO-query overload of getCashCustomerInfoList throws a RuntimeException with a fixed
 * message, so no caller receives an empty list as though the call had succeeded.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.customer;

import cc.mirifen.baseservice.service.apiinvoke.customer.CashCustomerInvoke;
import cc.mirifen.cms.dto.CashQueryDTO;
import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CashCustomerFallback implements FallbackFactory<CashCustomerInvoke> {
    @Override
    public CashCustomerInvoke create(Throwable throwable) {
        return new CashCustomerInvoke() {
            public BaseJsonVo<List<GroupUserlDTO>> getCashCustomerInfoList(CashQueryDTO cashQueryDTO) {
                throw new RuntimeException("cms服务调不通了");
            }

            // The paged parameter form throws the same way, so no paging or filter value changes
            // the outcome.
            public BaseJsonVo<List<GroupUserlDTO>> getCashCustomerInfoList(String customerId, Integer pageNum, Integer pageSize, Integer platformId, Integer isBind) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }
}
