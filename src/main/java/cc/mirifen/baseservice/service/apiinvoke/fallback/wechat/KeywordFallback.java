package cc.mirifen.baseservice.service.apiinvoke.fallback.wechat;

import cc.mirifen.baseservice.service.apiinvoke.wechat.KeywordInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

/**
 * Fallback for KeywordInvoke. It always throws, so a failed cms call surfaces as a
 * RuntimeException rather than an error BaseJsonVo.
 */
@Component
public class KeywordFallback implements FallbackFactory<KeywordInvoke> {

    /**
     * The cause passed to create is neither logged nor attached, so callers see only the fixed
     * message below and lose the original error.
     */
    @Override
    public KeywordInvoke create(Throwable throwable) {
        return new KeywordInvoke() {
            @Override
            public BaseJsonVo<String> getKeyworldContent(Integer id) {
                throw new RuntimeException("cms服务调不通了");
            }

        };
    }

}
