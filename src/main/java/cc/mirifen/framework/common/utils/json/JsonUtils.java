/*
 * Uses one Jackson ObjectMapper, configured once in the static block, for every conversion.
 * Unknown JSON properties are ignored, beans with no properties serialize as {}, and dates use
 * yyyy-MM-dd HH:mm:ss in the JVM default time zone. toJson, stringToMap and getListByArray log
 * errors and return null, while fromJson lets the IOException through.
 */
package cc.mirifen.framework.common.utils.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * json 工具（Jackson），日期格式 yyyy-MM-dd HH:mm:ss
 */
public class JsonUtils {

    private static final Logger logger = LoggerFactory.getLogger(JsonUtils.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Without this, Jackson formats dates in UTC, so in a +08:00 zone a local 08:00 would be
        // written as 00:00.
        MAPPER.setTimeZone(TimeZone.getDefault());
    }

    /** 对象转 json，pretty=true 时格式化输出；失败返回 null */
    public static String toJson(Object obj, boolean pretty) {
        try {
            return pretty ? MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(obj)
                    : MAPPER.writeValueAsString(obj);
        } catch (IOException e) {
            logger.error("toJson error", e);
            return null;
        }
    }

    /**
     * Throws on malformed JSON or on a value that can't be mapped to clazz.
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }

    /** json 对象转 Map，失败返回 null */
    public static Map<String, Object> stringToMap(String json) {
        try {
            return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() { });
        } catch (IOException e) {
            logger.error("stringToMap error:{}", json, e);
            return null;
        }
    }

    /** json 数组转 List，失败返回 null */
    public static <T> List<T> getListByArray(Class<T> clazz, String json) {
        try {
            // Builds the List type of clazz at runtime because a TypeReference can't carry a type
            // variable through erasure.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException e) {
            logger.error("getListByArray error:{}", json, e);
            return null;
        }
    }
}
