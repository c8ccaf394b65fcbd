/*
 * One message produced for a message class. It holds the source key and sender, title, head, body,
 * tail and remark text, raw data, processing status and push outcome.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 消息：status 0 未处理，1 已处理，2 部分处理，-1 已撤回；dingCode "0" 待推送，"200" 成功，"100" 失败
 */
@Data
public class PortalMessageEntity implements Serializable {
    private String id;
    private String messageClassId;
    private String messagePrimaryKey;
    private String messageFromUserId;
    private String messageTitle;
    private String messageHead;
    private String messageBody;
    private String messageTail;
    private String messageRemark;
    private Date messageTime;
    private String data;
    private String dataMd5;
    private Integer status;
    /**
     * A String code, so compare it with equals: "200" is not the same as the number 200.
     */
    private String dingCode;
    private String openDingId;
    private String dingError;
    private Date createTime;
    private Date lastTime;
    private String lastUserId;
}
