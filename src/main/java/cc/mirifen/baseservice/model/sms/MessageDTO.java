/*
 * The fields are protected so subclasses can use them directly; params maps parameter names to
 * values of any type.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 按模板发送的短信：手机号、模板id、模板参数
 */
@Data
public class MessageDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String mobile;
    protected String templateId;
    protected Map<String, Object> params;
}
