/*
 * One SMS send attempt: recipient mobile, parameter string, template id and channel. It also holds
 * send status, failure code, retry count and an optional validation code, stamped with create,
 * update and receive dates.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 短信发送记录
 */
@Data
public class MessageEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String mobile;
    private String params;
    /** 网关消息id，状态报告按它匹配 */
    private String bizId;
    /**
     * Uses Short, matching the type of TemplateEntity.id.
     */
    private Short templateId;
    /** Columns.SendStatus */
    private Integer sendStatus;
    private String failCode;
    private Integer retry;
    private String channel;
    private String validateCode;
    private Integer validateStatus;
    private Date createDate;
    private Date updateDate;
    private Date receiveDate;
}
