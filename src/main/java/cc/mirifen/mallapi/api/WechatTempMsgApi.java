package cc.mirifen.mallapi.api;

import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 商城：微信模板消息
 */
public interface WechatTempMsgApi {

    /** 按模板给客户发微信模板消息，params 为模板参数 */
    @RequestMapping(value = "/wechatTempMsgApi/sendTempMsg", method = RequestMethod.POST)
    BaseJsonVo sendTempMsg(@RequestParam("messageType") int messageType, @RequestParam("templateId") Integer templateId,
                           @RequestParam("customerId") String customerId, @RequestParam("platformId") Integer platformId,
                           @RequestBody Map<String, String> params);
}
