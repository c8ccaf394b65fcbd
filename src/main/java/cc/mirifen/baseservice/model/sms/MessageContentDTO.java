/*
 * Serializable carrier of recipient mobile, rendered text, short link, shop code, Tmall order
 * number and oaid, per-channel template codes and the template id.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 一条已渲染的短信及各通道（京东、天猫）所需的信息
 */
@Data
public class MessageContentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mobile;
    private String content;
    private String shortUrl;
    private String shopCode;
    private String tmallOrderNo;
    private String tmallOaid;
    private String tmallTemplateCode;
    private String jdTemplateCode;
    private String templateId;
}
