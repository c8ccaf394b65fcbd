/*
 * Serializable Lombok data holder for a shop's platform record: status, code, token, key, secret,
 * id, platform name and update time, all strings.
 */
package cc.mirifen.csmsapi.dto.refund;

import java.io.Serializable;

import lombok.Data;

/**
 * csms 店铺平台信息（店铺凭证）
 */
@Data
public class PlatformDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private String shopCode;
    private String shopToken;
    private String shopKey;
    private String shopSecret;
    private String shopId;
    private String platformName;
    private String lastUpdateTime;
}
