package cc.mirifen.cms.dto;

import java.io.Serializable;

/**
 * cms 优惠券客户查询（仅作回退方法的参数）
 */
public class CashQueryDTO implements Serializable {
}
