/*
 * Kinds of role data permission, each with a stored int value and a display name. @JsonFormat
 * OBJECT makes Jackson write each constant as an object with its value and name, not as a bare
 * string.
 */
package cc.mirifen.authority.service;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 角色数据权限的类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RoleDataType {
    CLUE_POOL(1, "线索池"),
    SALE_DISTRIBUTOR(2, "销售系统经销商"),
    CMS_DISTRIBUTOR(3, "CMS经销商"),
    ;

    private int value;
    private String name;

    RoleDataType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Arrays.asList gives a fixed-size list, so adding to it throws.
     */
    public static List<RoleDataType> getList() {
        return Arrays.asList(RoleDataType.values());
    }

    /**
     * Scans the constants in order; an unknown value such as 9 gives an empty string, never null.
     */
    public static String getName(int value) {
        for (RoleDataType rs : RoleDataType.values()) {
            if (rs.getValue() == value) {
                return rs.getName();
            }
        }
        return "";
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
