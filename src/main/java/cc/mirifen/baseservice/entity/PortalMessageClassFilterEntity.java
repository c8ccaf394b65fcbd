/*
 * One filter condition on a message class's push setting, naming a field, a comparison and up to
 * two values.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 推送条件：pushDingdingId 为推送设置id，filter 为比较方式（CompareUtil）
 */
@Data
public class PortalMessageClassFilterEntity implements Serializable {
    private Integer id;
    private String messageClassId;
    /**
     * A String, like PortalMessageClassPushEntity.id.
     */
    private String pushDingdingId;
    private Integer pushDingding;
    private String filterName;
    private String filter;
    private String filterValue;
    private String filterValue1;
}
