/*
 * One login attempt per row, filled in and inserted by MallLoginLogService; Lombok @Data supplies
 * the accessors.
 */
package cc.mirifen.authority.entity;

import java.util.Date;

import lombok.Data;

/**
 * 登录日志（表 mall_login_log）
 */
@Data
public class MallLoginLogEntity {
    private Integer id;
    private String userName;
    /** 1 成功 0 失败 */
    private Integer success;
    private String message;
    private String ip;
    private Date loginTime;
}
