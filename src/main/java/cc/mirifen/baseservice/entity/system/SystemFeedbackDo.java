/*
 * Serves both for submitting feedback and for replying to it; only path, type and title are
 * validated, while status, severity, reply text and image ids stay optional.
 */
package cc.mirifen.baseservice.entity.system;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 反馈表单（新增、回复）
 */
@Data
public class SystemFeedbackDo {
    private Integer id;
    private Integer status;
    @NotBlank(message = "页面地址不能为空")
    private String pagePath;
    @NotNull(message = "反馈类型不能为空")
    private Integer feedbackType;
    private Integer severity;
    @NotBlank(message = "反馈标题不能为空")
    private String feedbackTitle;
    private String feedbackDescription;
    private String replyComment;
    /** 上传的图片 mediaId */
    private List<Integer> imageList;
}
