/*
 * Sends notices to one recipient, chosen by dingdingId, through mirifen-cms. Every argument is a
 * String request parameter. The methods differ only in path and in which of title, content, url or
 * buttons they carry.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.DingDingWorkNoticeFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = DingDingWorkNoticeFallback.class)
public interface DingDingWorkNoticeInvoke {

    /**
     * Takes a recipient, a title, content and a url.
     */
    @RequestMapping("/dingding/sendOAMessage")
    @ResponseBody
    public BaseJsonVo sendOAMessage(@RequestParam("dingdingId")String dingdingId, @RequestParam("title")String title, @RequestParam("content")String content, @RequestParam("url")String url);

    /**
     * This is the only variant without a title or link: just the recipient and the content.
     */
    @RequestMapping("/dingding/sendTextMessage")
    @ResponseBody
    public BaseJsonVo sendTextMessage(@RequestParam("dingdingId")String dingdingId, @RequestParam("content")String content);

    /**
     * Has the same four parameters as sendOAMessage but a different path. Swapping the two calls
     * still compiles but sends a different kind of message.
     */
    @RequestMapping("/dingding/sendSingleActionCardMessage")
    @ResponseBody
    public BaseJsonVo sendSingleActionCardMessage(@RequestParam("dingdingId")String dingdingId, @RequestParam("title")String title, @RequestParam("content")String content, @RequestParam("url")String url);

    /**
     * This is the only method here that fixes POST. The buttons argument is a single String, so
     * the caller must serialise the button list into the form the cms endpoint parses.
     */
    @RequestMapping(value = "/dingding/sendMultActionCardMessage",method = RequestMethod.POST)
    @ResponseBody
    public BaseJsonVo sendMultActionCardMessage(@RequestParam("dingdingId") String dingdingId,
                                                @RequestParam("title") String title,
                                                @RequestParam("content") String content,
                                                @RequestParam("buttons") String buttons);

}
