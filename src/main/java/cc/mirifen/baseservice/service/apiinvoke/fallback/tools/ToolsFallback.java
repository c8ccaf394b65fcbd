package cc.mirifen.baseservice.service.apiinvoke.fallback.tools;

import cc.mirifen.baseservice.service.apiinvoke.tools.ToolsInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

@Component
public class ToolsFallback implements FallbackFactory<ToolsInvoke> {
    @Override
    public ToolsInvoke create(Throwable throwable) {
        return new ToolsInvoke() {
            @Override
            public BaseJsonVo saveModuleForSql(String userId, Integer appId, String sheetId, String moduleName, String sql) {
                throw new RuntimeException("tools服务调不通了");
            }

            @Override
            public BaseJsonVo getModuleForSql(String sheetId) {
                throw new RuntimeException("tools服务调不通了");
            }

            @Override
            public BaseJsonVo getSqlList(String sheetId, Integer pageSize, Integer pageNum) {
                throw new RuntimeException("tools服务调不通了");
            }

            @Override
            public BaseJsonVo getScheme(String sheetId) {
                throw new RuntimeException("tools服务调不通了");
            }

            // This is the only method here that returns an error result instead of throwing, so
            // code calling getAppOptional has to inspect the BaseJsonVo to see that the call
            // failed.
            @Override
            public BaseJsonVo getAppOptional(@RequestParam("appType") Integer appType) {
                return BaseJsonVo.error("tools服务调不通了");
            }

            @Override
            public BaseJsonVo getSchemeByScript(Integer appId, String sql) {
                throw new RuntimeException("tools服务调不通了");
            }
        };
    }
}
