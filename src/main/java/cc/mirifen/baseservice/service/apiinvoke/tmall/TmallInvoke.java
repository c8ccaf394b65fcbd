/*
 * Declares the HTTP calls this service makes to the Tmall service for order SMS: a batch send, a
 * single send by oaid, and querying, creating, modifying and deleting SMS templates. Feign builds
 * the implementation from the mapping annotations, FeignConfig adds its settings, and
 * TmallInvokeFallback takes over on failure by throwing rather than returning a result. Each
 * method returns an untyped BaseJsonVo, so callers must read the payload themselves.
 */
package cc.mirifen.baseservice.service.apiinvoke.tmall;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.tmall.TmallInvokeFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.tmall.model.BaseShop;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The url setting makes Feign call this address directly rather than resolving the mirifen-tmall
 * name.
 */
@FeignClient(name = "mirifen-tmall", url = "${tmall.url}",
fallbackFactory = TmallInvokeFallback.class,
configuration = {FeignConfig.class})
public interface TmallInvoke {

    // No HTTP method is given, so Spring Cloud's contract issues a GET and every argument,
    // including the shop secret, token and key, travels in the query string; unlike the other
    // calls, the shop credentials are passed here as separate strings rather than as a BaseShop.
    @RequestMapping("/orderSmsSend/batchSend")
    BaseJsonVo batchSend(@RequestParam("signName") String signName,
                         @RequestParam("smsTemplateCode") String smsTemplateCode, // 短信模板
                         @RequestParam("orderIds") String orderIds,
                         @RequestParam("oaids") String oaids,
                         @RequestParam("shopSecret") String shopSecret,
                         @RequestParam("shopToken") String shopToken,
                         @RequestParam("shopKey") String shopKey,
                         @RequestParam("shopId") String shopId, // 店铺id
                         @RequestParam("lastUpdateTime") String lastUpdateTime,
                         @RequestParam("platform") String platform,  // 平台
                         @RequestParam("smsContent") String smsContent,
                         @RequestParam("taskSign") String taskSign);

    // 以下按订单 oaid 发送与短信模板管理：店铺凭证为请求体，其余为请求参数
    @RequestMapping(value = "/orderSmsSend/sendByOaid", method = RequestMethod.POST)
    BaseJsonVo sendByOaid(@RequestBody BaseShop shop,
                          @RequestParam("signName") String signName,
                          @RequestParam("templateCode") String templateCode,
                          @RequestParam("orderId") String orderId,
                          @RequestParam("oaid") String oaid,
                          @RequestParam("templateParam") String templateParam);

    // Looks up one template by its code; this is still a POST because the shop credentials travel
    // as the body.
    @RequestMapping(value = "/orderSmsTemplate/query", method = RequestMethod.POST)
    BaseJsonVo queryTemplate(@RequestBody BaseShop shop, @RequestParam("templateCode") String templateCode);

    // Create takes templateTypeClass, which modify does not, and takes no templateCode, which
    // modify needs to pick the template to change.
    @RequestMapping(value = "/orderSmsTemplate/create", method = RequestMethod.POST)
    BaseJsonVo createTemplate(@RequestBody BaseShop shop,
                              @RequestParam("templateType") Integer templateType,
                              @RequestParam("templateTypeClass") String templateTypeClass,
                              @RequestParam("remark") String remark,
                              @RequestParam("templateName") String templateName,
                              @RequestParam("templateContent") String templateContent);

    @RequestMapping(value = "/orderSmsTemplate/modify", method = RequestMethod.POST)
    BaseJsonVo modifyTemplate(@RequestBody BaseShop shop,
                              @RequestParam("templateCode") String templateCode,
                              @RequestParam("templateType") Integer templateType,
                              @RequestParam("remark") String remark,
                              @RequestParam("templateName") String templateName,
                              @RequestParam("templateContent") String templateContent);

    // Feign allows only one body parameter per method, which is why templateCode and the other
    // fields are sent as query parameters beside the BaseShop body.
    @RequestMapping(value = "/orderSmsTemplate/delete", method = RequestMethod.POST)
    BaseJsonVo deleteTemplate(@RequestBody BaseShop shop, @RequestParam("templateCode") String templateCode);
}
