/*
 * Lombok data holder for one selected customer: id, mobile and openId.
 */
package cc.mirifen.cms.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 选出的一位客户
 */
@Data
public class GroupUserlDTO implements Serializable {
    private String customerId;
    private String mobile;
    private String openId;
}
