/*
 * An SMS template of an app: its parameterized text, channel id, optional smart-message template
 * number and short link, and template codes for other platforms.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 短信模板
 */
@Data
public class TemplateEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Short, as is MessageEntity.templateId.
     */
    private Short id;
    private Integer appId;
    private String name;
    private Integer type;
    /** 模板内容，${key} 为参数 */
    private String template;
    private String chanId;
    /** 梦网智能短信（彩信）模板号 */
    private String channelTemplateNo;
    /** 短链原始地址，${mobile} 为手机号 */
    private String shortLink;
    private String jdTemplateCode;
    private String tmallTemplateCode;
    private Date createDate;
    private Date updateDate;
}
