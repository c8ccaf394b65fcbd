/*
 * Serializable Lombok @Data bean, so each field gets a getter and setter, and equals, hashCode and
 * toString cover all fields.
 */
package cc.mirifen.framework.common.vo.portal;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 其他系统上报的消息：文本为空时取分类模板；data 为 Map 或 List&lt;Map&gt;，填入模板的 ${key}
 */
@Data
public class PortalMessageAcceptVo implements Serializable {
    private String messageClassId;
    private String messagePrimaryKey;
    private String messageFromUserId;
    private String messageTitle;
    private String messageHead;
    private String messageBody;
    private String messageTail;
    private String messageRemark;
    private Date messageTime;
    /**
     * Typed as Object so it can hold either a single Map or a List of Maps.
     */
    private Object data;
    private String toUserIds;
    private Integer mergeSend;
    private List<PublicMessageClassPushVo> publicMessageClassPushVos;
}
