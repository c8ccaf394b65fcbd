/*
 * Fallback for DistributorInvoke: when the remote cms call fails, create builds a client whose
 * getDistributorList returns an error BaseJsonVo instead of throwing.
 */
package cc.mirifen.authority.apiInvoke.fallback;

import cc.mirifen.authority.apiInvoke.cms.DistributorInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class DistributorFallback implements FallbackFactory<DistributorInvoke> {
    @Override
    public DistributorInvoke create(Throwable throwable) {
        return (appId, name) -> BaseJsonVo.error("cms调不通了");
    }
}
