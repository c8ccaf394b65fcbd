/*
 * SMS detail for a task content item, linked by contentId and taskId, with message type, text,
 * channel id and detail status.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务内容：短信
 */
@Data
public class TaskContentSMSEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer contentId;
    private Integer taskId;
    private String messageType;
    private String content;
    private String chanId;
    private Integer contentDetailStatus;
    private Date createTime;
}
