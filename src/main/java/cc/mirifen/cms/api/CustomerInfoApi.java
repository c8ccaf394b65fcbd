/*
 * Declares two GET endpoints of the cms customer API: details looked up by openId, and info looked
 * up by customer id plus type.
 */
package cc.mirifen.cms.api;

import cc.mirifen.cms.dto.CustomerDetailDTO;
import cc.mirifen.cms.dto.CustomerInfoDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * cms 客户信息接口
 */
public interface CustomerInfoApi {

    @RequestMapping(value = "/customerInfoApi/getCustomerByOpenId", method = RequestMethod.GET)
    BaseJsonVo<CustomerDetailDTO> getCustomerByOpenId(@RequestParam("openId") String openId);

    /**
     * Both values travel as named query parameters, customerId and type; neither annotation
     * relaxes the default required flag.
     */
    @RequestMapping(value = "/customerInfoApi/getCustomerInfo", method = RequestMethod.GET)
    BaseJsonVo<CustomerInfoDTO> getCustomerInfo(@RequestParam("customerId") String customerId, @RequestParam("type") Integer type);
}
