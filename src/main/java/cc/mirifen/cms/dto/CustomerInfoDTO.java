/*
 * Lombok data holder for a customer's id, mobile, openId and integer isNew flag.
 */
package cc.mirifen.cms.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * cms 客户信息
 */
@Data
public class CustomerInfoDTO implements Serializable {
    private String customerId;
    private String mobile;
    private String openId;
    private Integer isNew;
}
