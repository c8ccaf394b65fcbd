/*
 * Supplies the Feign Hystrix fallback for DingDingWorkNoticeInvoke, the client that sends work
 * notices through the CMS. When a send fails, create returns a replacement client in which each
 * message method throws a RuntimeException saying the CMS service could not be reached.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.DingDingWorkNoticeInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class DingDingWorkNoticeFallback implements FallbackFactory<DingDingWorkNoticeInvoke> {
    @Override
    public DingDingWorkNoticeInvoke create(Throwable throwable) {
        // Nothing is queued or retried here. Each send method throws at once, so a text, OA or
        // action-card notice sent while the CMS is down is lost unless the caller retries it. The
        // cause passed to create is not used.
        return new DingDingWorkNoticeInvoke() {

            @Override
            public BaseJsonVo sendOAMessage(String dingdingId, String title, String content, String url) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo sendTextMessage(String dingdingId, String content) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo sendSingleActionCardMessage(String dingdingId, String title, String content, String url) {
                throw new RuntimeException("cms服务调不通了");
            }

            @Override
            public BaseJsonVo sendMultActionCardMessage(String dingdingId, String title, String content, String buttons) {
                throw new RuntimeException("cms服务调不通了");
            }
        };
    }
}
