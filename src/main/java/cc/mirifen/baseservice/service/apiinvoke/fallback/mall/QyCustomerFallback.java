/*
 * Supplies the Feign Hystrix fallback for QyCustomerInvoke. On a failed call, isQyCustomer throws
 * a fixed "mall unreachable" RuntimeException.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.mall;

import cc.mirifen.baseservice.service.apiinvoke.mall.QyCustomerInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class QyCustomerFallback implements FallbackFactory<QyCustomerInvoke> {
    @Override
    public QyCustomerInvoke create(Throwable throwable) {
        return new QyCustomerInvoke() {
            // The caller gets an exception, not false, when the check cannot reach the mall.
            @Override
            public BaseJsonVo<Boolean> isQyCustomer(String mobile, String buyerId) {
                throw new RuntimeException("商城服务调不通了");
            }
        };
    }
}
