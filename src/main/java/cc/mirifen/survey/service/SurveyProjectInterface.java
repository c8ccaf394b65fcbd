/*
 * Admin and public operations on survey projects: reads return views or the typed parts of a
 * project, and writes return a BaseJsonVo.
 */
package cc.mirifen.survey.service;

import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.survey.domain.dto.ProjectQuery;
import cc.mirifen.survey.domain.dto.ProjectRequest;
import cc.mirifen.survey.domain.dto.ProjectSetting;
import cc.mirifen.survey.domain.dto.ProjectView;
import cc.mirifen.survey.domain.dto.PublicProjectView;
import cc.mirifen.survey.domain.dto.SurveySchema;

import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * 问卷项目
 */
public interface SurveyProjectInterface {

    /**
     * Admin detail view, including the total number of answers.
     */
    ProjectView getProject(String id);

    /**
     * Returns one PageInfo page of views, filtered by the query.
     */
    PageInfo<ProjectView> getProjectList(ProjectQuery query);

    /** 所有项目的 [{id, name}] */
    List<Map<String, String>> getOptionList();

    /**
     * Returns just the stored settings of one project.
     */
    ProjectSetting getSetting(String id);

    SurveySchema getSurvey(String id);

    /**
     * Add and update share ProjectRequest; the outcome comes back in a BaseJsonVo rather than as
     * an exception.
     */
    BaseJsonVo addProject(ProjectRequest request);

    BaseJsonVo updateProject(ProjectRequest request);

    /** 连同答卷一起删除 */
    BaseJsonVo deleteProject(String id);

    /** 答题页加载项目，不存在时为 null */
    PublicProjectView loadProject(ProjectQuery query);
}
