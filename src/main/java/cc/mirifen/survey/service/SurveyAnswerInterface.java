/*
 * Stores a submitted answer sheet and reports success or failure in a PublicAnswerView.
 */
package cc.mirifen.survey.service;

import cc.mirifen.survey.domain.dto.AnswerRequest;
import cc.mirifen.survey.domain.dto.PublicAnswerView;

/**
 * 答卷
 */
public interface SurveyAnswerInterface {

    PublicAnswerView saveAnswer(AnswerRequest request);
}
