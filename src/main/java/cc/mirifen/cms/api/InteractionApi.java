package cc.mirifen.cms.api;

import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * cms 互动客户接口
 */
public interface InteractionApi {

    /** 时间段 dateStart…dateEnd 内有互动的客户，top/isSent 为 0 时不限；先传结束时间 */
    @RequestMapping(value = "/interactionApi/getCustomerInteractionList", method = RequestMethod.GET)
    BaseJsonVo<List<GroupUserlDTO>> getCustomerInteractionList(@RequestParam("top") Integer top, @RequestParam("isSent") Integer isSent,
                                                               @RequestParam("dateEnd") String dateEnd, @RequestParam("dateStart") String dateStart);
}
