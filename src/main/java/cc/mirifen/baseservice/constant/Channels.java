/*
 * Holds the string codes of three SMS channels as constants.
 */
package cc.mirifen.baseservice.constant;

public class Channels {

    public static final String ALI_SMS = "aliyun";

    public static final String LINK_SMS = "link";

    public static final String MW_SMS = "mw";
}
