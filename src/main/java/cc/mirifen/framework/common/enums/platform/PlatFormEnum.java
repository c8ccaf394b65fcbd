/*
 * A single platform constant; getValue returns its Integer platformId.
 */
package cc.mirifen.framework.common.enums.platform;

/**
 * 平台 platformId
 */
public enum PlatFormEnum {
    MIRIFEN_MINI(1);

    private final Integer value;

    PlatFormEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
