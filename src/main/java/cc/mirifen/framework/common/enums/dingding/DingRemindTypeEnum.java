package cc.mirifen.framework.common.enums.dingding;

/**
 * 钉钉 DING 提醒方式：应用内、短信、电话
 */
public enum DingRemindTypeEnum {
    /**
     * Same order as the DING_APP, DING_SMS and DING_PHONE push types.
     */
    APP,
    SHORTMESSAGE,
    PHONE
}
