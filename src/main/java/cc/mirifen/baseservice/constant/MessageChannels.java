/*
 * Holds four message channel names as string constants, each equal to its constant's name.
 */
package cc.mirifen.baseservice.constant;

public class MessageChannels {
    public static final String EMAIL = "EMAIL";

    public static final String SMS = "SMS";

    public static final String WECHAT_TEMPLATES_MESSAGE = "WECHAT_TEMPLATES_MESSAGE";

    public static final String WECHAT_CUSTOMER_MESSAGE = "WECHAT_CUSTOMER_MESSAGE";
}
