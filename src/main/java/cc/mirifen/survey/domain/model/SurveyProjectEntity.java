/*
 * Stored project row; ProjectView and ProjectRequest carry the same fields, with survey and
 * setting as typed objects.
 */
package cc.mirifen.survey.domain.model;

import java.util.Date;

import lombok.Data;

/**
 * 问卷项目；survey、setting 为 JSON
 */
@Data
public class SurveyProjectEntity {
    private String id;
    private String name;
    private Integer status;
    private String survey;
    private String setting;
    private Date createAt;
    private String createBy;
    private Date updateAt;
    private String updateBy;
}
