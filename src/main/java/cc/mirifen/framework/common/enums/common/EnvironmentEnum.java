/*
 * Two run environments, each holding the lowercase string that getValue returns for comparison
 * with configuration.
 */
package cc.mirifen.framework.common.enums.common;

/**
 * 运行环境，值对应 ${mirifen.environment}
 */
public enum EnvironmentEnum {
    PRODUCT("product"),
    TEST("test");

    private final String value;

    EnvironmentEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
