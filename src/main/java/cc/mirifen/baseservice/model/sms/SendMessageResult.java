/*
 * A fieldless serializable result type; only its serial version is declared.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 通道查询/批量发送的结果（梦网旧版通道未实现，返回 null）
 */
public class SendMessageResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
