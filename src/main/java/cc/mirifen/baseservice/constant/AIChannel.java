/*
 * Holds the string identifiers of the two AI channels as constants.
 */
package cc.mirifen.baseservice.constant;

public class AIChannel {

    //============AI通道===============
    public static final String YIZHI_AI = "Yi_Zhi"; // 沃丰通道
    public static final String ZHICHI_AI = "Zhi_Chi"; // 智驰通道

}
