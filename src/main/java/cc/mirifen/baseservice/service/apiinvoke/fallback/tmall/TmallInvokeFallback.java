/*
 * Builds the fallback for TmallInvoke calls. When a call fails, Feign's Hystrix layer passes the
 * cause to create, which returns an object whose every method throws a RuntimeException with one
 * fixed message. SMS sends and template changes therefore fail with an exception rather than
 * returning an empty result.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.tmall;

import cc.mirifen.baseservice.service.apiinvoke.tmall.TmallInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.tmall.model.BaseShop;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class TmallInvokeFallback implements FallbackFactory<TmallInvoke> {
    @Override
    public TmallInvoke create(Throwable throwable) {

        // Each call to create builds a new anonymous implementation, and none of its methods reads
        // the throwable.
        return new TmallInvoke() {
            @Override
            public BaseJsonVo batchSend(String signName,
                                        String smsTemplateCode,
                                        String orderIds,
                                        String oaids,
                                        String shopSecret,
                                        String shopToken,
                                        String shopKey,
                                        String shopId,
                                        String lastUpdateTime,
                                        String platform,
                                        String smsContent,
                                        String taskSign) {
                // A failed batch send reaches the caller as an exception, not as a BaseJsonVo it
                // could mistake for a reply.
                throw new RuntimeException("TMALL服务调不通了");
            }

            @Override
            public BaseJsonVo sendByOaid(BaseShop shop, String signName, String templateCode, String orderId, String oaid, String templateParam) {
                throw new RuntimeException("TMALL服务调不通了");
            }

            @Override
            public BaseJsonVo queryTemplate(BaseShop shop, String templateCode) {
                throw new RuntimeException("TMALL服务调不通了");
            }

            // Create, modify and delete fail in the same way, so the message alone does not show
            // which operation failed.
            @Override
            public BaseJsonVo createTemplate(BaseShop shop, Integer templateType, String templateTypeClass, String remark, String templateName, String templateContent) {
                throw new RuntimeException("TMALL服务调不通了");
            }

            @Override
            public BaseJsonVo modifyTemplate(BaseShop shop, String templateCode, Integer templateType, String remark, String templateName, String templateContent) {
                throw new RuntimeException("TMALL服务调不通了");
            }

            @Override
            public BaseJsonVo deleteTemplate(BaseShop shop, String templateCode) {
                throw new RuntimeException("TMALL服务调不通了");
            }
        };
    }
}
