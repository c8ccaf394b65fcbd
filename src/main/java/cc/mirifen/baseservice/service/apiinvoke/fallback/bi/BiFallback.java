/*
 * Builds the replacement that Feign uses when a BiInvoke call fails. Every one of its five methods
 * throws a RuntimeException, so callers get an exception rather than an empty or null result.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.bi;

import cc.mirifen.baseservice.service.apiinvoke.bi.BiInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that the fallbackFactory reference on BiInvoke can be resolved.
 */
@Component
public class BiFallback implements FallbackFactory<BiInvoke> {
    @Override
    public BiInvoke create(Throwable throwable) {
        // A new stateless anonymous instance is built on each failure.
        return new BiInvoke() {
            @Override
            public BaseJsonVo<List<Map<String, Object>>> getPickupTimeForAiCall() {
                // All five methods throw the same message. A new BiInvoke method must be added
                // here too, or this class will not compile.
                throw new RuntimeException("bi服务调不通了");
            }

            @Override
            public BaseJsonVo<List<Map<String, Object>>> getCompleteTimeForAiCall() {
                throw new RuntimeException("bi服务调不通了");
            }

            @Override
            public BaseJsonVo<List<Map<String, Object>>> getMobileForAiCall() {
                throw new RuntimeException("bi服务调不通了");
            }

            @Override
            public BaseJsonVo<List<Map<String, Object>>> getGlobalNumForAiCall() {
                throw new RuntimeException("bi服务调不通了");
            }

            @Override
            public BaseJsonVo<List<Map<String, Object>>> getAiCallSyncOrders() {
                throw new RuntimeException("bi服务调不通了");
            }
        };
    }
}
