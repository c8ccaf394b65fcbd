/*
 * MyBatis mapper for answer rows; basic CRUD is inherited from BaseDao, keyed by a String id.
 */
package cc.mirifen.survey.mapper;

import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.survey.domain.model.SurveyAnswerEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SurveyAnswerMapper extends BaseDao<SurveyAnswerEntity, String> {

    /**
     * Returns the number of rows removed, which is zero when the project has no answers.
     */
    int deleteByProjectId(String projectId);
}
