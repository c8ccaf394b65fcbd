/*
 * Adds the owning application's name to a template; equality also compares the inherited template
 * fields.
 */
package cc.mirifen.baseservice.model.sms;

import cc.mirifen.baseservice.entity.TemplateEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 模板及其应用名
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TemplateDo extends TemplateEntity {
    private static final long serialVersionUID = 1L;

    private String appName;
}
