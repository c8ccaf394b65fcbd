package cc.mirifen.baseservice.service.apiinvoke.tmall;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.tmall.TmallInvokeFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The url setting makes Feign call this address directly rather than resolving the mirifen-tmall
 * name.
 */
@FeignClient(name = "mirifen-tmall", url = "${tmall.url}",
fallbackFactory = TmallInvokeFallback.class,
configuration = {FeignConfig.class})
public interface TmallInvoke {

    // Every parameter is sent as a required request parameter, so none may be null; shop
    // credentials travel in the query or form data with each call.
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

}
