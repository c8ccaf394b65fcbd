/*
 * MyBatis mapper for project rows, with CRUD inherited from BaseDao using String keys plus a
 * filtered list query.
 */
package cc.mirifen.survey.mapper;

import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.survey.domain.dto.ProjectQuery;
import cc.mirifen.survey.domain.model.SurveyProjectEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SurveyProjectMapper extends BaseDao<SurveyProjectEntity, String> {

    /** 名称模糊匹配，按创建时间倒序 */
    List<SurveyProjectEntity> getProjectList(ProjectQuery query);
}
