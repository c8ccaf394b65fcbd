/*
 * Empty class with no fields or methods, so it holds no state.
 */
package cc.mirifen.baseservice.service;

public class YiZhiCallBackContext {
}
