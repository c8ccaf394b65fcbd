/*
 * Fallback for ClueCleanInvoke: when a remote call fails, create builds a client whose
 * getCluePoolOptionList returns an error BaseJsonVo instead of throwing.
 */
package cc.mirifen.authority.apiInvoke.fallback;

import cc.mirifen.authority.apiInvoke.sales.ClueCleanInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class ClueCleanFallback implements FallbackFactory<ClueCleanInvoke> {
    @Override
    public ClueCleanInvoke create(Throwable throwable) {
        return (pageForm, poolName) -> BaseJsonVo.error("销售系统调不通了");
    }
}
