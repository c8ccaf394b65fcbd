/*
 * One user-group member, tied to its group by groupId, with contact fields, a pushStatus and Tmall
 * order references.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 用户组成员；remark 为优惠券信息 JSON（CashticketRemarkVo）
 */
@Data
public class GroupDetailEntity implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and it changes
     * whenever fields change.
     */
    private Integer id;
    private Integer groupId;
    private String customerId;
    private String openId;
    private String mobile;
    private String email;
    private String remark;
    private Integer pushStatus;
    private String shopCode;
    private String tmallOrderNo;
    private String tmallOrderOaid;
    private Date createTime;
}
