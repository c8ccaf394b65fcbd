package cc.mirifen.survey.domain.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 问卷结构：根节点为问卷本身，children 为题目，题目的 children 为选项
 */
@Data
public class SurveySchema implements Serializable {
    /**
     * Question ids are the keys of AnswerRequest.answer; option ids appear among its values.
     */
    private String id;
    /** Survey 问卷, Radio 单选, Checkbox 多选, FillBlank 填空, Option 选项 */
    private String type;
    /** html */
    private String title;
    /**
     * Boolean, so it may be null when the client leaves it out.
     */
    private Boolean required;
    private List<SurveySchema> children;
}
