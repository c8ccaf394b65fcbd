/*
 * A message class loaded with its buttons, class-level recipients and push settings, each setting
 * carrying its own users and filters.
 */
package cc.mirifen.baseservice.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PortalMessageClassVo extends PortalMessageClassEntity {
    private List<PortalMessageActionEntity> actions;
    private List<PortalMessageClassUserEntity> users;
    private List<PortalMessageClassPushVo> pushVos;
}
