/*
 * Two general status values, 1 and 0, each exposed as a boxed Integer through getValue.
 */
package cc.mirifen.framework.common.enums.common;

/**
 * 通用状态：1 正常，0 删除/失效
 */
public enum StatusEnum {
    STATUS_OK(1),
    STATUS_FAIL(0);

    private final Integer value;

    StatusEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
