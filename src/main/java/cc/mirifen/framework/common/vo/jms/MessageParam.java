package cc.mirifen.framework.common.vo.jms;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 待发送的消息：key 为消息键（可为空），body 按 java 序列化作为消息体
 */
@Data
@AllArgsConstructor
public class MessageParam {
    private String key;
    private Object body;
}
