package cc.mirifen.mallapi.api;

import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 商城：微信客服消息
 */
public interface CustomerMessageApi {

    /** 按客服消息模板给客户发一条客服消息；id 为分组明细id（模板参数缓存键） */
    @RequestMapping(value = "/customerMessageApi/sendCustomerMessage", method = RequestMethod.POST)
    BaseJsonVo sendCustomerMessage(@RequestParam("id") String id, @RequestParam("customerId") String customerId,
                                   @RequestParam("platformId") int platformId, @RequestParam("templateId") Integer templateId);
}
