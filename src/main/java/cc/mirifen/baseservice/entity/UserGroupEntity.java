/*
 * Holds one user group row: name, description, group and message type codes, platform, status, the
 * num and sendNum counts, and creation and update times.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 用户组
 */
@Data
public class UserGroupEntity implements Serializable {
    private Integer id;
    private String userGroupName;
    private String groupDesc;
    private Integer groupType;
    private Integer messageType;
    private Integer platformId;
    private Integer status;
    private Integer num;
    private Integer sendNum;
    private Date createTime;
    private Date updateTime;
}
