/*
 * Feign client for mirifen-cms whose endpoints come from KeyworldApi and whose base url is the
 * property feign.bind.url.cms; when a call fails, KeywordFallback throws.
 */
package cc.mirifen.baseservice.service.apiinvoke.wechat;

import cc.mirifen.baseservice.service.apiinvoke.fallback.wechat.KeywordFallback;
import cc.mirifen.cms.api.KeyworldApi;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(value = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = KeywordFallback.class)
public interface KeywordInvoke extends KeyworldApi{

}
