package cc.mirifen.framework.common.enums.sql;

/**
 * like 匹配方式
 */
public enum SqlLikeEnum {
    /** %value% */
    sqlLike_All
}
