/*
 * Maps file type codes, 1 for images and 2 for audio, to display names; Jackson writes each
 * constant as an object of value and name.
 */
package cc.mirifen.baseservice.entity.system;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 文件类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum MediaTypeEnum {
    IMAGE(1, "图片"),
    AUDIO(2, "音频"),
    ;

    private int value;
    private String name;

    MediaTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * A null or unmatched code returns an empty string, not null.
     */
    public static String getName(Integer value) {
        for (MediaTypeEnum rs : MediaTypeEnum.values()) {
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
