/*
 * Adds display names for the group type, message type and status; equality also compares the
 * inherited fields.
 */
package cc.mirifen.baseservice.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserGroupVo extends UserGroupEntity {
    private String groupTypeName;
    private String messageTypeName;
    private String statusName;
}
