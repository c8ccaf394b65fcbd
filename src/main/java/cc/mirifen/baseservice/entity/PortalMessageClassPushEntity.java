/*
 * One push setting of a message class with a String id; PortalMessageClassPushVo adds its
 * recipients and filters.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 分类的推送设置：pushDingding 为推送方式 0..7
 */
@Data
public class PortalMessageClassPushEntity implements Serializable {
    private String id;
    private String messageClassId;
    private Integer pushDingding;
}
