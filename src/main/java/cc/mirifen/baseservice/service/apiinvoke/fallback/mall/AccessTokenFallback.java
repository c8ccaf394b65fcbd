/*
 * Supplies the fallback Feign uses when an AccessTokenInvoke call fails; instead of returning a
 * default token, it throws a RuntimeException so the caller sees the failure.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.mall;

import cc.mirifen.baseservice.service.apiinvoke.mall.AccessTokenInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class AccessTokenFallback implements FallbackFactory<AccessTokenInvoke> {

    @Override
    public AccessTokenInvoke create(Throwable throwable) {
        return new AccessTokenInvoke(){

            @Override
            public BaseJsonVo<String> getAccessTokenValueByPlatformId(int platformId) {
              // The throwable passed to create is not used, so the message is the same whatever
              // caused the failure.
              throw new RuntimeException("商城服务调不通了");
            }
        };
    }
}
