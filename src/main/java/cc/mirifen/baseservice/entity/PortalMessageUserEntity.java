/*
 * Per-recipient row of a message, with read and processing state, the chosen actionId, and its own
 * push result fields. It also carries message text fields named as in PortalMessageEntity.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 消息接收人：每个接收人、每种推送方式一行；pushDingding 为推送方式 "0".."7"
 */
@Data
public class PortalMessageUserEntity implements Serializable {
    private Integer id;
    private String messageId;
    private String toUserId;
    private String toUserName;
    private Integer status;
    private Integer isRead;
    private Date readTime;
    private Date processTime;
    private Integer actionId;
    private Date createTime;
    /**
     * A String here but an Integer on PortalMessageClassPushEntity, so the two cannot be compared
     * without conversion.
     */
    private String pushDingding;
    private String dingCode;
    private String openDingId;
    private String dingError;
    private String data;
    private String messagePrimaryKey;
    private String messageFromUserId;
    private String messageTitle;
    private String messageHead;
    private String messageBody;
    private String messageTail;
    private String messageRemark;
}
