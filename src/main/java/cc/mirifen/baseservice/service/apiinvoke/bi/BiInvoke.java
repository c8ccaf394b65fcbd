package cc.mirifen.baseservice.service.apiinvoke.bi;

import cc.mirifen.baseservice.service.apiinvoke.fallback.bi.BiFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Feign client for mirifen-bi. None of these calls takes arguments, and each one returns rows as
 * untyped maps. Callers must know the column keys.
 */
@FeignClient(name = "mirifen-bi",url = "${feign.bind.url.bi}",fallbackFactory = BiFallback.class)
public interface BiInvoke {
    /**
     * On failure, BiFallback throws instead of returning an empty list. Callers therefore see an
     * exception, never a null or empty result.
     */
    @RequestMapping("/order/getPickupTimeForAiCall")
    BaseJsonVo<List<Map<String, Object>>> getPickupTimeForAiCall();

    @RequestMapping("/order/getCompleteTimeForAiCall")
    BaseJsonVo<List<Map<String, Object>>> getCompleteTimeForAiCall();

    @RequestMapping("/order/getMobileForAiCall")
    BaseJsonVo<List<Map<String, Object>>> getMobileForAiCall();

    @RequestMapping("/order/getGlobalNumForAiCall")
    BaseJsonVo<List<Map<String, Object>>> getGlobalNumForAiCall();

    @RequestMapping("/order/getAiCallSyncOrders")
    BaseJsonVo<List<Map<String, Object>>> getAiCallSyncOrders();
}
