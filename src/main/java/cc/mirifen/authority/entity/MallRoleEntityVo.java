/*
 * A role row plus its company name; equality also compares the inherited role fields.
 */
package cc.mirifen.authority.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MallRoleEntityVo extends MallRoleEntity {
    private String platformGroupName;
}
