/*
 * Sends tag changes for customers to mirifen-cms as POST requests, with every value passed as a
 * request parameter. A customer is found by id or by phone. Every method returns
 * BaseJsonVo<String>, and tagId is a primitive int, so it can never be null.
 */
package cc.mirifen.baseservice.service.apiinvoke.cms;

import cc.mirifen.baseservice.service.apiinvoke.fallback.cms.CorpTagFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * This is one of several clients named mirifen-cms. Each one uses its own fallback factory.
 */
@FeignClient(name = "mirifen-cms",url = "${feign.bind.url.cms}",fallbackFactory = CorpTagFallback.class)
public interface CorpTagInvoke {

    /**
     * 打标签接口
     */
    @RequestMapping(value = "/corpTag/markTag",method = RequestMethod.POST)
    public BaseJsonVo<String> markTag(@RequestParam("customerId") String customerId, @RequestParam("tagId") int tagId,
                                      @RequestParam("date") String date);

    /**
     * 根据电话给用户打标签接口
     */
    @RequestMapping(value = "/corpTag/markTagByPhone",method = RequestMethod.POST)
    public BaseJsonVo<String> markTagByPhone(@RequestParam("phone") String phone , @RequestParam("tagId") int tagId);

    /**
     * 根据用户id 打省市对应的标签
     */
    @RequestMapping(value = "/corpTag/markProvinceTag",method = RequestMethod.POST)
    public BaseJsonVo<String> markProvinceTag(@RequestParam("customerId") String customerId, @RequestParam("date") String date);

    /**
     * 删除一个用户的标签
     */
    @RequestMapping(value = "/corpTag/removeTag",method = RequestMethod.POST)
    public BaseJsonVo<String> removeTag(@RequestParam("customerId") String customerId, @RequestParam("tagId") int tagId);


    /**
     * This method targets the /qiyeweixin path on the same host. Its three Integer arguments are
     * boxed, unlike tagId elsewhere. No unit for feeDuration or callDuration is fixed here, so
     * callers must match whatever the cms endpoint expects.
     */
    @RequestMapping(value = "/qiyeweixin/addNeedAddPhone",method = RequestMethod.POST)
    public BaseJsonVo<String> addNeedAddPhone(@RequestParam("phone") String phone, @RequestParam("taskName") String taskName , @RequestParam("feeDuration") Integer feeDuration, @RequestParam("callDuration") Integer callDuration ,  @RequestParam("aiCallStatus") Integer aiCallStatus);
}
