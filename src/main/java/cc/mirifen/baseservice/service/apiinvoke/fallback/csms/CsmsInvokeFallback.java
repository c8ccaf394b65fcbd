/*
 * Builds the CsmsInvoke that Feign calls when listPlatformInfo fails. Instead of a default result
 * it throws, so the caller still gets an exception.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.csms;

import cc.mirifen.baseservice.service.apiinvoke.csms.CsmsInvoke;
import cc.mirifen.csmsapi.dto.refund.PlatformDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CsmsInvokeFallback implements FallbackFactory<CsmsInvoke> {
    @Override
    public CsmsInvoke create(Throwable throwable) {
        return new CsmsInvoke() {

            @Override
            public BaseJsonVo<List<PlatformDTO>> listPlatformInfo(PlatformDTO platformDTO){
                // Throws a RuntimeException with a fixed message, whatever platformDTO holds.
                throw new RuntimeException("CSMS服务调不通了");
            }
        };
    }
}
