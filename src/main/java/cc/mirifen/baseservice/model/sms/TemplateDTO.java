/*
 * Template save parameters: owning app, name, type code, template text, channel id and template
 * number, short link, and JD and Tmall template codes; id is a Short.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 保存模板的参数，id 为空时新增
 */
@Data
public class TemplateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Short id;
    private Integer appId;
    private String name;
    private Integer type;
    private String template;
    private String chanId;
    private String channelTemplateNo;
    private String shortLink;
    private String jdTemplateCode;
    private String tmallTemplateCode;
}
