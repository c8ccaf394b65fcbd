/*
 * One logged SMS or phone push for an AI outbound-call order, joined to the order by orderNo.
 * Lombok's @Data supplies accessors, equals, hashCode and toString.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * AI外呼订单的短信与电话记录
 */
@Data
public class AiCallOrderLogEntity implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String orderNo;
    private String mobile;
    private String pushContent;
    private Integer pushIndex;
    /** 1 短信，2 电话 */
    private Integer pushType;
    private String thirdService;
    private Integer isSuccess;
    private String errMsg;
    private Integer talkTime;
    private Integer callTime;
    private Integer callResult;
    private Date pushThirdTime;
    private Date createTime;
}
