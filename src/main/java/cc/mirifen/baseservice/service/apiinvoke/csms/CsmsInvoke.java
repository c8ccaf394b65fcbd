package cc.mirifen.baseservice.service.apiinvoke.csms;

import cc.mirifen.baseservice.service.apiinvoke.config.FeignConfig;
import cc.mirifen.baseservice.service.apiinvoke.fallback.csms.CsmsInvokeFallback;
import cc.mirifen.csmsapi.dto.refund.PlatformDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The client is resolved by the service name "mirifen-csms" because no url is given, and failures
 * are routed to CsmsInvokeFallback.
 */
@FeignClient(value = "mirifen-csms", fallbackFactory = CsmsInvokeFallback.class,configuration = FeignConfig.class)
public interface CsmsInvoke {

    /**
     * The filter is sent as the request body, and the call returns the platform list wrapped in
     * BaseJsonVo.
     */
    @RequestMapping(value = "/refundQuartzApi/listPlatformInfo")
    BaseJsonVo<List<PlatformDTO>> listPlatformInfo(@RequestBody PlatformDTO platformDTO);
}
