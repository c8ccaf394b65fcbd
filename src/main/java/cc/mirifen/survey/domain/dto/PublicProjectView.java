/*
 * A subset of ProjectView without total or the audit fields.
 */
package cc.mirifen.survey.domain.dto;

import lombok.Data;

/**
 * 答题页加载的项目
 */
@Data
public class PublicProjectView {
    private String id;
    private String name;
    private Integer status;
    private SurveySchema survey;
    private ProjectSetting setting;
}
