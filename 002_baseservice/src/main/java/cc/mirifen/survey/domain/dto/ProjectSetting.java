package cc.mirifen.survey.domain.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 项目设置：答卷上限、结束时间（为空不限）
 */
@Data
public class ProjectSetting implements Serializable {
    private Integer maxAnswers;
    private Date endTime;
}
