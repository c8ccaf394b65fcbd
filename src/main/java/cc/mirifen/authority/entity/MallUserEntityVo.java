/*
 * A user row plus form and list fields; equality also compares the inherited user fields.
 */
package cc.mirifen.authority.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户管理的表单与列表
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MallUserEntityVo extends MallUserEntity {
    private List<String> platformIds;
    private String platformGroupName;
    private String platformNames;
}
