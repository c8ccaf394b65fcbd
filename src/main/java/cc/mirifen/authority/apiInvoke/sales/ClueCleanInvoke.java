package cc.mirifen.authority.apiInvoke.sales;

import cc.mirifen.authority.apiInvoke.fallback.ClueCleanFallback;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 销售系统：线索池
 */
@FeignClient(name = "mirifen-sales", url = "${feign.bind.url.sales}", fallbackFactory = ClueCleanFallback.class)
public interface ClueCleanInvoke {

    /** 线索池选项 [{first:id, second:名称}]，poolName 为空不过滤 */
    @RequestMapping(value = "/clueClean/getCluePoolOptionList", method = RequestMethod.POST)
    BaseJsonVo<List<Map<String, Object>>> getCluePoolOptionList(@RequestBody PageForm pageForm,
                                                                @RequestParam(value = "poolName", required = false) String poolName);
}
