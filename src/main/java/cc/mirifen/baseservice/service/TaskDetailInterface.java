/*
 * Contract for saving one task detail from a user message and an Integer status.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

public interface TaskDetailInterface {
    BaseJsonVo saveTaskDetail(UserMessageVo userMessageVo, Integer status);
}
