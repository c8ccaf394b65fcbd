/*
 * Declares calls to the mirifen-cms activity endpoints, plus one short-link endpoint, through a
 * Feign proxy. Spring builds the proxy from the annotations. Each Java argument is sent under the
 * name given in its @RequestParam, and the response body is decoded into BaseJsonVo.
 */
package cc.mirifen.baseservice.service.apiinvoke.active;

import cc.mirifen.baseservice.service.apiinvoke.fallback.active.ActiveFallback;
import cc.mirifen.cms.dto.ActiveDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client for the mirifen-cms service, with the address taken from feign.bind.url.cms. When a
 * call fails, ActiveFallback supplies the replacement, and every method of that replacement
 * throws.
 */
@FeignClient(value = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = ActiveFallback.class)
public interface ActiveInvoke {

    /**
     * web select配置用
     */
    @RequestMapping(value = "/active/getActiveForOptionList")
    public BaseJsonVo getActiveForOptionList();

    /**
     * This is the only method with a typed response, BaseJsonVo<ActiveDTO>. The other methods
     * return a raw BaseJsonVo, so callers must cast their data themselves.
     */
    @RequestMapping(value = "/active/getActiveByActiveNo")
    public BaseJsonVo<ActiveDTO> getActiveByActiveNo(@RequestParam("activeNo") String activeNo);



    /**
     * The wire names come from the annotation values, not the Java names. Renaming an argument
     * changes nothing on the wire, but editing an annotation value breaks the match with cms.
     */
    @RequestMapping(value = "/active/sendCash")
    public BaseJsonVo sendCash(@RequestParam("activeNo") String activeNo,
                               @RequestParam("customerId") String customerId,
                               @RequestParam("platformId") Integer platformId);

    /**
     * The key sent is userTackCount exactly as it is written here, so it must match what the cms
     * endpoint reads.
     */
    @RequestMapping(value = "/active/setCashSendNum")
    public BaseJsonVo setCashSendNum(@RequestParam("activeNo") String activeNo,
                                     @RequestParam("userTackCount") Integer userTackCount);


    /**
     * This call uses the /shortlinkApi path, not /active. It still shares this client's host and
     * fallback factory.
     */
    @RequestMapping(value = "/shortlinkApi/getShortLink")
    public BaseJsonVo getShortLink(
            @RequestParam("link") String link,
            @RequestParam("urlKey")  String urlKey,
            @RequestParam("urlName")  String urlName);

}
