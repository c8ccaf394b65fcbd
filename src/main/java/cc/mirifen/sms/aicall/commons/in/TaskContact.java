/*
 * One contact in the contacts list that AiCallConstant.addMobileToTask posts; variable travels as
 * plain text.
 */
package cc.mirifen.sms.aicall.commons.in;

import java.io.Serializable;

import lombok.Data;

/**
 * 智齿AI外呼任务的一个联系人：outId 为推送日志id
 */
@Data
public class TaskContact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String outId;
    private String telephone;
    private String variable;
}
