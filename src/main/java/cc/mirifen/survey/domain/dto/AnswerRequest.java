package cc.mirifen.survey.domain.dto;

import java.util.Map;

import lombok.Data;

/**
 * 提交答卷：answer 为 题目id -> 答案（文本，或选项id / 选项id列表）
 */
@Data
public class AnswerRequest {
    /**
     * Must name an existing project, otherwise saving returns a failure view.
     */
    private String projectId;
    /**
     * Stored as JSON as given; not checked against the survey.
     */
    private Map<String, Object> answer;
}
