/*
 * Serializable bean holding a button's text and url, exposed through plain getters and setters.
 */
package cc.mirifen.framework.common.vo.dingding;

import java.io.Serializable;

/**
 * 钉钉卡片按钮
 */
public class DingButton implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
