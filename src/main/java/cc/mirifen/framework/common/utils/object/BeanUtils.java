/*
 * Copies matching properties with Spring's BeanUtils.copyProperties; does nothing if either object
 * is null.
 */
package cc.mirifen.framework.common.utils.object;

/**
 * bean 属性复制
 */
public class BeanUtils {

    /** 复制 src 中同名且类型兼容的属性到 dst */
    public static void beanCopy(Object src, Object dst) {
        if (src == null || dst == null) {
            return;
        }
        org.springframework.beans.BeanUtils.copyProperties(src, dst);
    }
}
