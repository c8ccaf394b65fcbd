/*
 * A button attached to a message class, linked by messageClassId to the String id of
 * PortalMessageClassEntity.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息按钮：buttonAction 0 无处理，1 打开链接，2 执行接口；buttonShow 1 列表，2 详情，3 都显示
 */
@Data
public class PortalMessageActionEntity implements Serializable {
    private Integer id;
    private String messageClassId;
    private Integer status;
    private String buttonText;
    private String buttonUrl;
    private Integer buttonAction;
    private Integer buttonShow;
}
