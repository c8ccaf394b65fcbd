/*
 * Codes for the business record kinds a file can be linked to, each with a display name; it offers
 * no lookup from code to name.
 */
package cc.mirifen.baseservice.entity.system;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 文件关联的业务类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum MediaItemTypeEnum {
    feedback(1, "反馈"),
    ;

    private int value;
    private String name;

    MediaItemTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
