/*
 * System user row with login, profile and linked external account fields; Lombok generates the
 * accessors. UserRealm copies every non-null field except password into the session principal and
 * turns Date fields into strings, so any field added here also appears in that map.
 * MallUserEntityVo extends this class for the management forms.
 */
package cc.mirifen.authority.entity;

import java.util.Date;

import lombok.Data;

/**
 * 系统用户（表 mall_user，主键 userId）
 */
@Data
public class MallUserEntity {
    private String userId;
    private String userName;
    private String userNick;
    private String password;
    private String avatar;
    private String mobile;
    /** 0 为全部公司 */
    private Integer platformGroupId;
    /** 可管理的平台id，逗号分隔，空为全部 */
    private String platformId;
    /** 1 启用 */
    private Integer status;
    private Date lastUpdatePassTime;
    private Date lastLoginTime;
    private Date lastAccessTime;
    /** 企业微信 userid */
    private String qwUserId;
    /** 观远BI账号，空时用 userName */
    private String guanyuanAccount;
    /** AES 加密的 Metabase 密码 */
    private String metabasePassword;
    private String metabaseCookie;

    private String email;
    /** 钉钉部门id，逗号分隔 */
    private String dingdingDeptId;
    /** 财务总账部门 */
    private Integer financialDeptId;
    /** 经销商员工id */
    private String employeeId;

    private String dingdingId;
    private String dingdingUnionId;
}
