package cc.mirifen.baseservice.entity;

import lombok.Data;

/**
 * 单点登录（观远BI报表/表单）的嵌入记录
 */
@Data
public class PortalSSOEntity {
    private String id;
    private String name;
    private String url;
    /** report 或 form */
    private String type;
    private String domainId;
    /** 1 用记录里的 userMail 登录，2 用当前用户的账号 */
    private Integer loginType;
    /**
     * Only read when loginType is 1; with loginType 2 it can stay empty.
     */
    private String userMail;
    /** 嵌入页面显示方式 */
    private Integer showType;
}
