package cc.mirifen.baseservice.service.apiinvoke.fallback.active;

import cc.mirifen.baseservice.service.apiinvoke.active.ActiveInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class ActiveFallback implements FallbackFactory<ActiveInvoke>{
    @Override
    public ActiveInvoke create(Throwable throwable) {
        return new ActiveInvoke() {
            @Override
            public BaseJsonVo getActiveByActiveNo(String activeNo) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo getActiveForOptionList() {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo sendCash(String activeNo, String customerId, Integer platformId) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo setCashSendNum(String activeNo, Integer userTackCount) {
                throw new RuntimeException("cms服务调不通了");
            }

            // Unlike the other methods here, this one does not throw, so callers must check the
            // returned result for the error rather than catch an exception.
            @Override
            public BaseJsonVo getShortLink(String link, String urlKey, String urlName) {
                return BaseJsonVo.error("cms服务调不通了");
            }
        };
    }
}
