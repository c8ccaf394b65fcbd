/*
 * One entry in the customers list that YiZhiAiCallConstant.addMobileToTask posts; properties maps
 * variable names to their values.
 */
package cc.mirifen.sms.aicall.commons.in;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 一知AI外呼任务的一个号码：customerGroupId 为推送日志id，properties 为话术变量
 */
@Data
public class YiZhiPhoneUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long customerGroupId;
    private String phoneNumber;
    private Map<String, String> properties;
}
