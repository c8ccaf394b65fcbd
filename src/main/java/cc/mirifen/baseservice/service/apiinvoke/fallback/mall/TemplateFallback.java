/*
 * Supplies the Feign Hystrix fallback for TemplateMessageInvoke, the mall client that sends
 * template and WeChat messages. When a call fails, create returns a replacement client whose
 * methods throw a RuntimeException saying the mall service could not be reached.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.mall;

import cc.mirifen.baseservice.service.apiinvoke.mall.TemplateMessageInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class TemplateFallback implements FallbackFactory<TemplateMessageInvoke> {
    @Override
    public TemplateMessageInvoke create(Throwable throwable) {
        // The params maps are never read. Both send methods throw at once, so no message goes out
        // while the mall is down.
        return new TemplateMessageInvoke() {
            @Override
            public BaseJsonVo sendTempMsg(int messageType, Integer templateId, String customerId, Integer platformId, Map<String, String> params) {
                throw new RuntimeException("商城服务调不通了");
            }

            public BaseJsonVo sendWechatMessage(String openId, String templateId, Map<String, String> params) {
                throw new RuntimeException("商城服务调不通了");
            }
        };
    }
}
