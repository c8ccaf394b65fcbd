package cc.mirifen.baseservice.config;

import cc.mirifen.baseservice.service.TaskDetailInterface;
import cc.mirifen.baseservice.service.TaskPushLogInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 消息通道注入了用户分组与任务的服务；这些服务的实现还不在构建中时，用这里的占位顶上，
 * 实现进入构建后占位自动让出（ConditionalOnMissingBean），届时可删去本类。
 * 占位只回答不带分组明细的消息：getContentParaMap 给空参数（与真实实现对 id 为空时一致）；
 * 其余返回 BaseJsonVo 的调用答“尚未接入”的错误（调用方只记日志），别的调用抛异常。
 */
@Configuration
public class PendingServiceConfig {

    @Bean
    @ConditionalOnMissingBean(UserInterface.class)
    public UserInterface pendingUserService() {
        return pending(UserInterface.class);
    }

    @Bean
    @ConditionalOnMissingBean(TaskDetailInterface.class)
    public TaskDetailInterface pendingTaskDetailService() {
        return pending(TaskDetailInterface.class);
    }

    @Bean
    @ConditionalOnMissingBean(TaskPushLogInterface.class)
    public TaskPushLogInterface pendingTaskPushLogService() {
        return pending(TaskPushLogInterface.class);
    }

    private static <T> T pending(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getContentParaMap":
                    return BaseJsonVo.success(new LinkedHashMap<String, String>());
                case "toString":
                    return "占位" + type.getSimpleName();
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    if (method.getReturnType() == BaseJsonVo.class) {
                        return BaseJsonVo.error(type.getSimpleName() + "." + method.getName() + " 尚未接入");
                    }
                    throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName() + " 尚未接入");
            }
        }));
    }
}
