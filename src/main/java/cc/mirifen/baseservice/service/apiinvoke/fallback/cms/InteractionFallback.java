/*
 * Supplies the Feign Hystrix fallback for InteractionInvoke, the client that lists customer
 * interactions from the CMS. When a call fails, create returns a replacement client whose methods
 * throw a RuntimeException with a fixed "cms unreachable" message.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.InteractionInvoke;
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
        // All three getCustomerInteractionList overloads throw the same exception, whether they
        // are given a query object, paging filters or a top/date range. None of them returns an
        // empty list.
        return new InteractionInvoke() {
            public BaseJsonVo getCustomerInteractionList(InteractionQueryDo interactionQueryDo) {
                throw new RuntimeException("cms服务调不通了");
            }

            public BaseJsonVo<List<GroupUserlDTO>> getCustomerInteractionList(Integer page, Integer type, Integer status, Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo<List<GroupUserlDTO>> getCustomerInteractionList(Integer top, Integer isSent, String dateEnd, String dateStart) {
                throw new RuntimeException("cms服务调不通了");
            }
        };
    }
}
