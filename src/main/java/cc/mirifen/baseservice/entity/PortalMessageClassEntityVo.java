/*
 * A message class plus an isSubscribe flag; equals and hashCode include the inherited fields.
 */
package cc.mirifen.baseservice.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PortalMessageClassEntityVo extends PortalMessageClassEntity {
    private Integer isSubscribe;
}
