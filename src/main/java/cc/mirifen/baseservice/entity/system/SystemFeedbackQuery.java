/*
 * Extends the paging form with feedback filters: the type flag, submitter, page path, title,
 * system, description and reply text; equality compares the inherited paging fields too.
 */
package cc.mirifen.baseservice.entity.system;

import cc.mirifen.framework.common.utils.page.PageForm;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 反馈查询；type 为 1 时只查自己的反馈，文本字段模糊匹配
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SystemFeedbackQuery extends PageForm {
    private Integer type;
    private String userId;
    private String pagePath;
    private String feedbackTitle;
    private String systemName;
    private String feedbackDescription;
    private String replyComment;
}
