/*
 * Message list filters plus paging.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息查询：id 为消息id；pageNum、pageSize 必填
 */
@Data
public class PortalMessageSearchVo implements Serializable {
    private String id;
    private String toUserId;
    private String dingCode;
    private String messageClassId;
    private Integer status;
    private Integer isRead;
    /**
     * Primitive ints, so an omitted page number or size arrives as 0 rather than null.
     */
    private int pageNum;
    private int pageSize;
}
