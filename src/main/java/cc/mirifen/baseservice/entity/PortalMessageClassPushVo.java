/*
 * A push setting bundled with its recipients and filter conditions; equality includes the
 * inherited fields.
 */
package cc.mirifen.baseservice.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PortalMessageClassPushVo extends PortalMessageClassPushEntity {
    private List<PortalMessageClassUserEntity> users;
    private List<PortalMessageClassFilterEntity> filters;
}
