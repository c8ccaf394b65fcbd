/*
 * Serializable Lombok @Data bean pairing one PushTypeEnum value with the list of user ids it
 * targets.
 */
package cc.mirifen.framework.common.vo.portal;

import cc.mirifen.framework.common.enums.portal.PushTypeEnum;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 上报消息时附带的推送设置：推送方式和接收人
 */
@Data
public class PublicMessageClassPushVo implements Serializable {
    private PushTypeEnum pushType;
    private List<String> toUserIds;
}
