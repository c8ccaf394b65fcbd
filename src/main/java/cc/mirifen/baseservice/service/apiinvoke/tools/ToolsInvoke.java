/*
 * Feign client for mirifen-tools that saves SQL-defined modules and reads them back by sheetId,
 * pages SQL data, and fetches app options and schemes.
 */
package cc.mirifen.baseservice.service.apiinvoke.tools;

import cc.mirifen.baseservice.service.apiinvoke.fallback.tools.ToolsFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The base url comes from the property feign.bind.url.tools, and ToolsFallback builds the result
 * on failure.
 */
@FeignClient(name = "mirifen-tools", url = "${feign.bind.url.tools}", fallbackFactory = ToolsFallback.class)
public interface ToolsInvoke {

    /**
     * These mappings give no method, so Spring Cloud's contract sends each one as GET with its
     * arguments, SQL text included, as query parameters.
     */
    @RequestMapping("/module/saveModuleForSql")
    BaseJsonVo saveModuleForSql(@RequestParam("userId") String userId, @RequestParam("appId") Integer appId, @RequestParam("sheetId") String sheetId,
                                @RequestParam("moduleName") String moduleName,@RequestParam("sql") String sql);

    @RequestMapping("/module/getModuleForSql")
    BaseJsonVo getModuleForSql(@RequestParam("sheetId") String sheetId);

    @RequestMapping("/data/getSqlList")
    BaseJsonVo getSqlList(@RequestParam("sheetId") String sheetId,@RequestParam("pageSize") Integer pageSize,
                          @RequestParam("pageNum") Integer pageNum);
    
    @RequestMapping("/app/getAppOptional")
    BaseJsonVo getAppOptional(@RequestParam("appType") Integer appType);

	@RequestMapping("/data/getScheme")
	BaseJsonVo getScheme(@RequestParam("sheetId") String sheetId);
	
	@RequestMapping("/data/getSchemeByScript")
	BaseJsonVo getSchemeByScript(@RequestParam("appId") Integer appId,@RequestParam("sql") String sql);
}
