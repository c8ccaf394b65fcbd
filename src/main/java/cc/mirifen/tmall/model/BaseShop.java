/*
 * Lombok data holder for a shop's platform credentials and session key, serializable with a fixed
 * version id.
 */
package cc.mirifen.tmall.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 天猫店铺凭证（来自 csms 的店铺平台信息）
 */
@Data
public class BaseShop implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appKey;
    private String appSecret;
    private String shopId;
    private String platform;
    private String sessionKey;
    private String lastUpdateTime;
}
