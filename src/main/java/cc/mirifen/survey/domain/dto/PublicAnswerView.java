/*
 * Result type of SurveyAnswerInterface.saveAnswer, carrying either the new answer's id and time or
 * a failure message.
 */
package cc.mirifen.survey.domain.dto;

import java.util.Date;

import lombok.Data;

/**
 * 提交答卷的结果：success 为 false 时 message 为原因
 */
@Data
public class PublicAnswerView {
    private boolean success;
    private String message;
    private String answerId;
    private String projectId;
    private Date createAt;

    /**
     * success stays at its default of false, and answerId and createAt stay null.
     */
    public static PublicAnswerView fail(String projectId, String message) {
        PublicAnswerView view = new PublicAnswerView();
        view.setProjectId(projectId);
        view.setMessage(message);
        return view;
    }
}
