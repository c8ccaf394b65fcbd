/*
 * Empty serializable type with no fields; only its class identity is carried.
 */
package cc.mirifen.mallapi.dto;

import java.io.Serializable;

/**
 * 商城客服消息（只作为降级方法的参数出现）
 */
public class CustomerMessageDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
