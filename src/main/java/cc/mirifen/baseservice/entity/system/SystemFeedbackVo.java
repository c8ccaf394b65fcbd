/*
 * Adds display text for the type, severity and status codes, plus the names of the submitter and
 * the replier.
 */
package cc.mirifen.baseservice.entity.system;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SystemFeedbackVo extends SystemFeedbackEntity {
    private String feedbackTypeDesc;
    private String severityDesc;
    private String statusDesc;
    private String userName;
    private String replyUserName;
}
