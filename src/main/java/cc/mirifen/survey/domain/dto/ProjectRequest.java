/*
 * Used for both add and update; survey and setting arrive as typed objects, not JSON text.
 */
package cc.mirifen.survey.domain.dto;

import java.util.Date;

import lombok.Data;

/**
 * 新建、修改项目
 */
@Data
public class ProjectRequest {
    private String id;
    private String name;
    /** 1 收集中，0 已停止 */
    private Integer status;
    private SurveySchema survey;
    private ProjectSetting setting;
    private Date createAt;
    private String createBy;
    private Date updateAt;
    private String updateBy;
}
