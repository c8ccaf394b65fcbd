/*
 * Stores one survey answer for an existing project and reports the outcome as a view. The project
 * is looked up first, and only when it is found is a new answer row written with a generated id,
 * the answer as JSON text and the current time. That id and time are then echoed back in the view.
 */
package cc.mirifen.survey.service.impl;

import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.survey.domain.dto.AnswerRequest;
import cc.mirifen.survey.domain.dto.PublicAnswerView;
import cc.mirifen.survey.domain.model.SurveyAnswerEntity;
import cc.mirifen.survey.domain.model.SurveyProjectEntity;
import cc.mirifen.survey.mapper.SurveyAnswerMapper;
import cc.mirifen.survey.mapper.SurveyProjectMapper;
import cc.mirifen.survey.service.SurveyAnswerInterface;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SurveyAnswerService implements SurveyAnswerInterface {

    @Autowired
    private SurveyProjectMapper projectMapper;
    @Autowired
    private SurveyAnswerMapper answerMapper;

    /**
     * 项目须存在
     */
    @Override
    public PublicAnswerView saveAnswer(AnswerRequest request) {
        String projectId = request.getProjectId();
        // An empty or null id skips the query and is handled like an unknown id, so the fail view
        // carries the id exactly as given.
        SurveyProjectEntity project = StringUtils.isEmpty(projectId) ? null : projectMapper.selectByPrimaryKey(projectId);
        if (project == null) {
            return PublicAnswerView.fail(projectId, "项目不存在");
        }
        SurveyAnswerEntity answer = new SurveyAnswerEntity();
        answer.setProjectId(projectId);
        answer.setId(IDGenerate.getUniqueIdStr());
        answer.setAnswer(JsonUtils.toJson(request.getAnswer(), false));
        answer.setCreateAt(new Date());
        answerMapper.insert(answer);

        PublicAnswerView view = new PublicAnswerView();
        view.setSuccess(true);
        view.setMessage("提交成功");
        view.setAnswerId(answer.getId());
        view.setProjectId(projectId);
        // The view reuses the entity's own id and Date object rather than new values, so the
        // response matches the stored row.
        view.setCreateAt(answer.getCreateAt());
        return view;
    }
}
