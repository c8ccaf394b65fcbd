/*
 * Declares POST calls to mirifen-mall that send a cash ticket to a customer, either directly or
 * through the Mq endpoint, and that filter message recipients against a blacklist. Every argument
 * travels as a request parameter.
 */
package cc.mirifen.baseservice.service.apiinvoke.mall;

import cc.mirifen.baseservice.service.apiinvoke.fallback.mall.CashFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Cash-ticket and blacklist calls to mirifen-mall. On failure, CashFallback supplies the result.
 */
@FeignClient(value = "mirifen-mall", url = "", fallbackFactory = CashFallback.class)
public interface MallCashInvoke {

    /**
     * MessageContext calls this with amount 0, an empty versionDetailId, and isSendMessage and
     * writeLog both true. It treats a failed result as blocking the message unless the result's
     * message says no coupon batch is assigned.
     */
    @RequestMapping(value = "/cashApi/sendCashticket", method = {RequestMethod.POST})
    BaseJsonVo sendCashticket(@RequestParam("customerId")String customerId,@RequestParam("bindCode")String bindCode,
                              @RequestParam("amount")double amount,@RequestParam("versionDetailId")String versionDetailId,
                              @RequestParam("platFormId")Integer platFormId,@RequestParam("isSendMessage")boolean isSendMessage,@RequestParam("writeLog")boolean writeLog);

    @RequestMapping(value = "/cashApi/sendCashticketMq", method = {RequestMethod.POST})
    BaseJsonVo sendCashticketMq(@RequestParam("customerId")String customerId,@RequestParam("bindCode")String bindCode,
                              @RequestParam("versionDetailId")String versionDetailId,
                              @RequestParam("platFormId")Integer platFormId,@RequestParam("isSendMessage")boolean isSendMessage,@RequestParam("writeLog")boolean writeLog);

    /**
     * Takes the recipients as phones, customerIds and openIds strings, along with the message type
     * and content, and returns its value as a String.
     */
    @RequestMapping(value = "/messageBlackListApi/filter", method = {RequestMethod.POST})
    BaseJsonVo<String> filter(@RequestParam("messageType")Integer messageType, @RequestParam("phones")String phones, @RequestParam("customerIds")String customerIds, @RequestParam("openIds")String openIds, @RequestParam("content")String content);

}
