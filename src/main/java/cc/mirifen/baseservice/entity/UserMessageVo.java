/*
 * Carries what is needed to deliver one message to one user: the task, group and push-log links,
 * type codes, the customer, and each possible address such as openId, mobile, email or a Tmall
 * order.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 推送给一个用户的一条消息
 */
@Data
public class UserMessageVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 分组明细id */
    private Integer id;
    private Integer taskId;
    private Integer groupId;
    /** MessageTypeEnum */
    private Integer type;
    private Integer groupType;
    private Integer platformId;
    private Integer taskPushLogId;
    private String customerId;
    private String openId;
    private String mobile;
    private String email;
    private String templateId;
    private String activeNo;
    private String shopCode;
    private String tmallOaid;
    private String tmallOrderNo;
}
