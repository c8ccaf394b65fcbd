/*
 * Supplies the Feign Hystrix fallback for CorpTagInvoke, the client that marks and removes
 * customer tags and records phones in the CMS. When a remote call fails, create returns a
 * replacement client in which every method throws a RuntimeException with a fixed "cms
 * unreachable" message. No tag change is stored or retried here.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.cms;

import cc.mirifen.baseservice.service.apiinvoke.cms.CorpTagInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class CorpTagFallback implements FallbackFactory<CorpTagInvoke> {
    /**
     * The cause passed in is ignored, so logs show only the fixed message and not why the call
     * failed.
     */
    @Override
    public CorpTagInvoke create(Throwable throwable) {
        return new CorpTagInvoke() {
            @Override
            public BaseJsonVo<String> markTag(String customerId, int tagId, String date) {
                throw new RuntimeException("cms调不通了");
            }

            @Override
            public BaseJsonVo<String> markTagByPhone(String phone, int tagId) {
                throw new RuntimeException("cms调不通了");
            }

            @Override
            public BaseJsonVo<String> markProvinceTag(String customerId, String date) {
                throw new RuntimeException("cms调不通了");
            }

            @Override
            public BaseJsonVo<String> removeTag(String customerId, int tagId) {
                throw new RuntimeException("cms调不通了");
            }

            // Like the tag calls, this records nothing while the CMS is down. The caller gets the
            // exception and must decide whether to retry.
            @Override
            public BaseJsonVo<String> addNeedAddPhone(String phone, String taskName, Integer feeDuration, Integer callDuration, Integer aiCallStatus) {
                throw new RuntimeException("cms调不通了");
            }
        };
    }
}
