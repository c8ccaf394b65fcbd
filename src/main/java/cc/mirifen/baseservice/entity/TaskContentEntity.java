/*
 * One content item of a task, with its type, status, delaySecond and creation time; SMS and
 * mall-action details point back to it through contentId.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务内容
 */
@Data
public class TaskContentEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer taskId;
    private Integer contentType;
    private Integer contentStatus;
    private Integer delaySecond;
    private Date createTime;
}
