/*
 * Lombok data holder that pairs a customer id with its openId.
 */
package cc.mirifen.cms.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * cms 客户（按 openId 查询）
 */
@Data
public class CustomerDetailDTO implements Serializable {
    private String customerId;
    private String openId;
}
