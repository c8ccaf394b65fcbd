/*
 * Lombok data holder for a group member's coupon: batch name, expiry, minimum spend, amount,
 * discount amount and a numeric discount mode.
 */
package cc.mirifen.cms.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 用户组成员的优惠券信息（GroupDetailEntity.remark）
 */
@Data
public class CashticketRemarkVo implements Serializable {
    private String ticketBatchName;
    private Date endTime;
    private BigDecimal minUseamount;
    private BigDecimal amount;
    private BigDecimal discountAmount;
    private Number discountMode;
}
