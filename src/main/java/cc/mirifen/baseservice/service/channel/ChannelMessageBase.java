/*
 * Gives channel handlers a logger and a way to record each user's send outcome through
 * TaskDetailInterface.
 */
package cc.mirifen.baseservice.service.channel;

import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.service.TaskDetailInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChannelMessageBase {

    /**
     * Named by getClass(), so a subclass such as CustomerMessage logs under its own class name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private TaskDetailInterface taskDetailService;

    public BaseJsonVo saveUserMessageRecord(final UserMessageVo messageVo, Integer status) {
        return taskDetailService.saveTaskDetail(messageVo, status);
    }
}
