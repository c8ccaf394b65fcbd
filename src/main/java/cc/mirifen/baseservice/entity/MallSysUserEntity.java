/*
 * System user row with id, nickname, status and dingdingId; Lombok generates the accessors.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统用户（status 1 为在职）
 */
@Data
public class MallSysUserEntity implements Serializable {
    private String userId;
    private String userNick;
    private Integer status;
    private String dingdingId;
}
