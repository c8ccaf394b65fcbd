/*
 * Records one task detail row per message sent to a user, copying group, task, contact and
 * customer fields from UserMessageVo along with the given status.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.TaskDetailMapper;
import cc.mirifen.baseservice.entity.TaskDetailEntity;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.service.TaskDetailInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskDetailService extends BaseService implements TaskDetailInterface {
    @Autowired
    private TaskDetailMapper taskDetailMapper;


    /**
     * groupIdDetailId takes the VO's own id, and the timestamp and the date come from separate
     * DateUtils calls. Reports success when the insert affects at least one row.
     */
    @Override
    public BaseJsonVo saveTaskDetail(UserMessageVo userMessageVo, Integer status) {
        TaskDetailEntity taskDetailEntity = new TaskDetailEntity();
        taskDetailEntity.setCreateTime(DateUtils.now());
        taskDetailEntity.setGroupId(userMessageVo.getGroupId());
        taskDetailEntity.setSendStatus(status);
        taskDetailEntity.setGroupIdDetailId(userMessageVo.getId());
        taskDetailEntity.setTaskId(userMessageVo.getTaskId());
        taskDetailEntity.setCreateDate(DateUtils.currentDate());
        taskDetailEntity.setEmail(userMessageVo.getEmail());
        taskDetailEntity.setMobile(userMessageVo.getMobile());
        taskDetailEntity.setCustomerId(userMessageVo.getCustomerId());
        taskDetailEntity.setOpenId(userMessageVo.getOpenId());
        return taskDetailMapper.insert(taskDetailEntity) > 0 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
    }
}
