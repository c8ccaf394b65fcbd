/*
 * Exposes the WechatTempMsgApi endpoints as a Feign client resolved by the service name
 * mirifen-mall, with TemplateFallback building the result when a call fails.
 */
package cc.mirifen.baseservice.service.apiinvoke.mall;

import cc.mirifen.baseservice.service.apiinvoke.fallback.mall.TemplateFallback;
import cc.mirifen.mallapi.api.WechatTempMsgApi;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(value = "mirifen-mall", url = "", fallbackFactory = TemplateFallback.class)
public interface TemplateMessageInvoke extends WechatTempMsgApi {

}
