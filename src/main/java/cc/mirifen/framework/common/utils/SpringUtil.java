/*
 * Lets static code look up a Spring bean by type by delegating to SpringContextUtil.
 */
package cc.mirifen.framework.common.utils;

import cc.mirifen.framework.core.database.util.SpringContextUtil;

/**
 * 静态取Bean
 */
public class SpringUtil {
    public static <T> T getBean(Class<T> type) {
        return SpringContextUtil.getBean(type);
    }
}
