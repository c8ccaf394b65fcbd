/*
 * Holds the request's fields plus total; survey and setting are typed objects here, while
 * SurveyProjectEntity keeps them as JSON text.
 */
package cc.mirifen.survey.domain.dto;

import java.util.Date;

import lombok.Data;

/**
 * 项目详情（管理端），total 为已收答卷数
 */
@Data
public class ProjectView {
    private String id;
    private String name;
    private Integer status;
    private SurveySchema survey;
    private ProjectSetting setting;
    private Integer total;
    private Date createAt;
    private String createBy;
    private Date updateAt;
    private String updateBy;
}
