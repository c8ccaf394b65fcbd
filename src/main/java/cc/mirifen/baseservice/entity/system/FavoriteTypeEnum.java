/*
 * Maps favorite item type codes to display names; Jackson serializes each constant as an object of
 * its getters instead of its name.
 */
package cc.mirifen.baseservice.entity.system;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 收藏类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum FavoriteTypeEnum {
    PAGE(1, "页面"),
    ;

    private int value;
    private String name;

    FavoriteTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * A null or unknown code yields an empty string rather than null.
     */
    public static String getName(Integer value) {
        for (FavoriteTypeEnum rs : FavoriteTypeEnum.values()) {
            if (value != null && rs.getValue() == value) {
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
