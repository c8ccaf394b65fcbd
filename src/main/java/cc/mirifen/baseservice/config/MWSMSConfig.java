/*
 * Binds the mw.sms.* properties into a Spring bean, and Lombok @Data generates the accessors
 * callers read.
 */
package cc.mirifen.baseservice.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 梦网短信账号（设置 mw.sms.*）
 */
@Data
@Component
@ConfigurationProperties(prefix = "mw.sms")
public class MWSMSConfig {
    private String userId;
    private String password;
    /** 旧版表单接口地址，以 / 结尾 */
    private String baseUrl;
}
