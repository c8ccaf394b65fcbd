/*
 * Stores one feedback item: submitter and creation time, page path and system, type, severity and
 * status codes, title and description, and the reply with its author and time.
 */
package cc.mirifen.baseservice.entity.system;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 系统反馈
 */
@Data
public class SystemFeedbackEntity implements Serializable {
    private Integer id;
    private String userId;
    private Date createTime;
    private Date updateTime;
    private String replyUserId;
    private Date replyTime;
    private Integer status;
    private String pagePath;
    private String systemName;
    private Integer feedbackType;
    private Integer severity;
    private String feedbackTitle;
    private String feedbackDescription;
    private String replyComment;
}
