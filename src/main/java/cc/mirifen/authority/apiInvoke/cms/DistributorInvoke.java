package cc.mirifen.authority.apiInvoke.cms;

import cc.mirifen.authority.apiInvoke.fallback.DistributorFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * cms：经销商
 */
@FeignClient(name = "mirifen-cms", url = "${feign.bind.url.cms}", fallbackFactory = DistributorFallback.class)
public interface DistributorInvoke {

    /** appId 1 cms、2 销售系统的经销商 [{id, name}]，name 为空不过滤 */
    @RequestMapping(value = "/distributor/getDistributorList", method = RequestMethod.GET)
    BaseJsonVo getDistributorList(@RequestParam("appId") Integer appId, @RequestParam(value = "name", required = false) String name);
}
