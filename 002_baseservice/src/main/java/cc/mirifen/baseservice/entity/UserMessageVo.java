package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 一条待发送消息（一位用户组成员）
 */
@Data
public class UserMessageVo implements Serializable {
    private Integer id;
    private Integer taskId;
    private Integer groupId;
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
