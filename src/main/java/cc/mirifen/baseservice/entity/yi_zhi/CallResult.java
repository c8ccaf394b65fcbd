/*
 * Enum with no constants, so values() returns an empty array.
 */
package cc.mirifen.baseservice.entity.yi_zhi;

/**
 *  呼叫结果
 */
public enum CallResult {
        ;
}
