/*
 * Keeps the ApplicationContext that Spring hands over at startup in a static field so static code
 * can fetch beans.
 */
package cc.mirifen.framework.core.database.util;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 静态取Spring容器中的Bean（取到的是代理，事务、缓存注解生效）
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        // Throws NullPointerException if called before Spring has set the context, and Spring
        // throws if no bean, or more than one, matches the type.
        return context.getBean(type);
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        return context.getBeansOfType(type);
    }
}
