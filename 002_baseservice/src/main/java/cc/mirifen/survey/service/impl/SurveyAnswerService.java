package cc.mirifen.survey.service.impl;

import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.survey.domain.dto.AnswerRequest;
import cc.mirifen.survey.domain.dto.ProjectSetting;
import cc.mirifen.survey.domain.dto.PublicAnswerView;
import cc.mirifen.survey.domain.dto.SurveySchema;
import cc.mirifen.survey.domain.model.SurveyAnswerEntity;
import cc.mirifen.survey.domain.model.SurveyProjectEntity;
import cc.mirifen.survey.mapper.SurveyAnswerMapper;
import cc.mirifen.survey.mapper.SurveyProjectMapper;
import cc.mirifen.survey.service.SurveyAnswerInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SurveyAnswerService implements SurveyAnswerInterface {

    @Autowired
    private SurveyProjectMapper projectMapper;
    @Autowired
    private SurveyAnswerMapper answerMapper;

    /**
     * 项目须在收集中、未过结束时间、未达答卷上限；必答题要有答案，选择题的答案须是该题的选项
     */
    @Override
    public synchronized PublicAnswerView saveAnswer(AnswerRequest request) {
        String projectId = request.getProjectId();
        SurveyProjectEntity project = StringUtils.isEmpty(projectId) ? null : projectMapper.selectByPrimaryKey(projectId);
        if (project == null) {
            return PublicAnswerView.fail(projectId, "项目不存在");
        }
        if (!Integer.valueOf(SurveyProjectService.STATUS_OPEN).equals(project.getStatus())) {
            return PublicAnswerView.fail(projectId, "问卷已停止收集");
        }
        ProjectSetting setting = SurveyProjectService.read(project.getSetting(), ProjectSetting.class);
        if (setting != null && setting.getEndTime() != null && setting.getEndTime().before(new Date())) {
            return PublicAnswerView.fail(projectId, "问卷已结束");
        }
        SurveyAnswerEntity answer = new SurveyAnswerEntity();
        answer.setProjectId(projectId);
        if (setting != null && setting.getMaxAnswers() != null && answerMapper.existsByEntity(answer) >= setting.getMaxAnswers()) {
            return PublicAnswerView.fail(projectId, "答卷数量已达上限");
        }
        Map<String, Object> values = request.getAnswer() == null ? Collections.emptyMap() : request.getAnswer();
        SurveySchema survey = SurveyProjectService.read(project.getSurvey(), SurveySchema.class);
        if (survey != null && survey.getChildren() != null) {
            for (SurveySchema question : survey.getChildren()) {
                String error = check(question, values.get(question.getId()));
                if (error != null) {
                    return PublicAnswerView.fail(projectId, error + "：" + StringUtils.getTextFromHtml(question.getTitle()));
                }
            }
        }
        answer.setId(IDGenerate.getUniqueIdStr());
        answer.setAnswer(JsonUtils.toJson(values, false));
        answer.setCreateAt(new Date());
        answerMapper.insert(answer);

        PublicAnswerView view = new PublicAnswerView();
        view.setSuccess(true);
        view.setMessage("提交成功");
        view.setAnswerId(answer.getId());
        view.setProjectId(projectId);
        view.setCreateAt(answer.getCreateAt());
        return view;
    }

    private String check(SurveySchema question, Object value) {
        Collection<?> chosen = value instanceof Collection ? (Collection<?>) value
                : value == null || "".equals(value) ? Collections.emptyList() : Collections.singletonList(value);
        if (chosen.isEmpty()) {
            return Boolean.TRUE.equals(question.getRequired()) ? "请回答" : null;
        }
        if ("Radio".equals(question.getType()) || "Checkbox".equals(question.getType())) {
            Set<String> options = question.getChildren() == null ? Collections.emptySet()
                    : question.getChildren().stream().map(SurveySchema::getId).collect(Collectors.toSet());
            if ("Radio".equals(question.getType()) && chosen.size() > 1
                    || chosen.stream().anyMatch(v -> !options.contains(String.valueOf(v)))) {
                return "选项无效";
            }
        }
        return null;
    }
}
