/*
 * Lombok data holder that pairs a group id with the list of customers chosen for it.
 */
package cc.mirifen.cms.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 选人结果：select.customer.channel 上的消息体
 */
@Data
public class GrouplDTO implements Serializable {
    private Integer groupId;
    private List<GroupUserlDTO> list;
}
