/*
 * Converts between beans, maps and Java-serialized bytes using JDK introspection and Spring's
 * BeanWrapper. beanToMap reads every getter and wraps any failure in IllegalStateException.
 * mapConvertToObject writes the properties it can and skips the rest. toObject returns null on any
 * read error.
 */
package cc.mirifen.framework.common.utils.object;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

import cc.mirifen.framework.common.utils.date.DateUtils;

/**
 * 对象转换
 */
public class ObjectConvert {

    private static final Logger logger = LoggerFactory.getLogger(ObjectConvert.class);

    /** bean 的可读属性转 Map（含 null 值） */
    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        try {
            // Stopping the introspection at Object.class leaves out the class property from
            // getClass.
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                Method read = pd.getReadMethod();
                if (read != null) {
                    map.put(pd.getName(), read.invoke(bean));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("beanToMap error:" + bean.getClass().getName(), e);
        }
        return map;
    }

    /** Map 转对象（需无参构造），值按属性类型转换（如 "1" 转 Integer），未知键或转换失败的键忽略 */
    public static Object mapConvertToObject(Map<?, ?> map, Class<?> clazz) {
        if (map == null) {
            return null;
        }
        // Creates the clazz instance right away through its no-argument constructor.
        BeanWrapper bw = new BeanWrapperImpl(clazz);
        // Registered for Date so that string values accept the same three patterns as
        // DateUtils.getDateFromString. An unparsable string sets the property to null.
        bw.registerCustomEditor(Date.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String text) {
                setValue(DateUtils.getDateFromString(text));
            }
        });
        for (Object key : map.keySet()) {
            String name = String.valueOf(key);
            // Keys without a writable property are skipped silently. For example, {age: "5", x: 1}
            // sets an Integer age to 5 and ignores x.
            if (bw.isWritableProperty(name)) {
                try {
                    bw.setPropertyValue(name, map.get(key));
                } catch (BeansException e) {
                    logger.warn("mapConvertToObject skip {}:{}", name, e.getMessage());
                }
            }
        }
        return bw.getWrappedInstance();
    }

    /** 把父类对象的同名属性复制到子类对象 */
    public static void fatherConvertToChild(Object father, Object child) {
        if (father == null || child == null) {
            return;
        }
        // As with copyProperties, a property is copied only when father has a getter for it and
        // child has a compatible setter.
        org.springframework.beans.BeanUtils.copyProperties(father, child);
    }

    /** java 反序列化，失败返回 null */
    public static Object toObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Try-with-resources closes the stream. Any exception, including an unknown class, results
        // in null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            logger.error("toObject error", e);
            return null;
        }
    }
}
