package cc.mirifen.baseservice.service.apiinvoke.fallback.wechat;

import cc.mirifen.baseservice.service.apiinvoke.wechat.KeyworldInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

/**
 * Fallback for KeyworldInvoke. It always throws, so a failed cms call surfaces as a
 * RuntimeException rather than an error BaseJsonVo.
 */
@Component
public class KeyworldFallback implements FallbackFactory<KeyworldInvoke> {

    @Override
    public KeyworldInvoke create(Throwable throwable) {
        return new KeyworldInvoke() {
            @Override
            public BaseJsonVo<String> getKeyworldContent(Integer t) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }

}
