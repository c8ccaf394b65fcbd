/*
 * Declares a Spring MVC GET mapping that fetches the text content of a keyword reply by integer
 * id, wrapped in a BaseJsonVo.
 */
package cc.mirifen.cms.api;

import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * cms 微信关键词回复：客服消息任务的内容
 */
public interface KeyworldApi {

    @RequestMapping(value = "/keyworldApi/getKeyworldContent", method = RequestMethod.GET)
    BaseJsonVo<String> getKeyworldContent(@RequestParam("id") Integer id);
}
