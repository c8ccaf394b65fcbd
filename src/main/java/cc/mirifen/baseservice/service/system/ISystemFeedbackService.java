/*
 * Declares feedback operations: saving a feedback entity alongside a separate SystemFeedbackDo,
 * paging feedback that matches a query, deleting feedback by id with an int result, and loading
 * one feedback entity by id.
 */
package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.SystemFeedbackDo;
import cc.mirifen.baseservice.entity.system.SystemFeedbackEntity;
import cc.mirifen.baseservice.entity.system.SystemFeedbackQuery;
import cc.mirifen.baseservice.entity.system.SystemFeedbackVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

public interface ISystemFeedbackService {
    BaseJsonVo saveFeedback(SystemFeedbackEntity systemFeedbackEntity, SystemFeedbackDo systemFeedbackDo);

    PageInfo<SystemFeedbackVo> getFeedbackList(SystemFeedbackQuery requestBody);

    int deleteFeedback(Integer id);

    SystemFeedbackEntity getSystemFeedback(Integer id);
}
