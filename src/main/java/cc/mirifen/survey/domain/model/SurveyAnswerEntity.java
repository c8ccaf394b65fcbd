/*
 * One stored answer sheet, linked to its project by projectId.
 */
package cc.mirifen.survey.domain.model;

import java.util.Date;

import lombok.Data;

/**
 * 答卷；answer 为 JSON
 */
@Data
public class SurveyAnswerEntity {
    private String id;
    private String projectId;
    private String answer;
    private Date createAt;
}
