/*
 * Gives Feign an InteractionInvoke to use when an interaction query to cms fails. All three
 * getCustomerInteractionList overloads throw a RuntimeException with one fixed message: the
 * query-object form, the form taking status and ids, and the form taking top, isSent and a date
 * range.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.customer;

import cc.mirifen.baseservice.service.apiinvoke.customer.InteractionInvoke;
import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.cms.dto.InteractionQueryDo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InteractionFallback implements FallbackFactory<InteractionInvoke> {
    @Override
    public InteractionInvoke create(Throwable throwable) {
        return new InteractionInvoke() {
            // The query-object form declares a raw BaseJsonVo, but it throws before any result is
            // built.
            public BaseJsonVo getCustomerInteractionList(InteractionQueryDo interactionQueryDo) {
                throw new RuntimeException("cms服务调不通了");
            }

            // The status, platform, type and customer filters are ignored, and the call throws the
            // same exception.
            public BaseJsonVo<List<GroupUserlDTO>> getCustomerInteractionList(Integer status, Integer platformId, Integer interactionType, Integer customerId) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo<List<GroupUserlDTO>> getCustomerInteractionList(Integer top, Integer isSent, String dateEnd, String dateStart) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }
}
