/*
 * A rate-limit rule row. For example, limitTime 60 with limitNum 5 allows five messages to one
 * account per hour.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息推送限制：同一帐号 limitTime 分钟内最多 limitNum 条（按消息类型 limitType 与任务类型）
 */
@Data
public class MessageLimitEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer limitId;
    private Integer taskType;
    private Integer limitTime;
    private Integer limitNum;
    private Integer limitType;
}
