/*
 * A recipient of a message class, optionally tied to one push setting through pushId.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 分类接收人：pushId 为空时是分类级接收人或订阅人；toUserId 可为 ${hidden_接收人}
 */
@Data
public class PortalMessageClassUserEntity implements Serializable {
    private Integer id;
    private String messageClassId;
    /**
     * A String, like PortalMessageClassPushEntity.id.
     */
    private String pushId;
    private String toUserId;
    private String toUserName;
    private Date createTime;
}
