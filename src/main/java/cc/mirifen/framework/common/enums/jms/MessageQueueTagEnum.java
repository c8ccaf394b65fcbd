/*
 * Each constant also carries a readable label, returned by getName. Renaming a constant changes
 * both the tag and the listener class name derived from it.
 */
package cc.mirifen.framework.common.enums.jms;

/**
 * 消息队列的标签（Tag），常量名即标签；消费端按标签找名为 标签+"Listener" 的 MessageQueueInterface
 */
public enum MessageQueueTagEnum {
    templeteMessageSend("模板消息发送"),
    pushTaskAction("任务推送商城动作");

    private final String name;

    MessageQueueTagEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
