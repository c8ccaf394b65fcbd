/*
 * Holds the fields of a send by order id, which YdsmsClient writes through Jackson as the JSON
 * request body.
 */
package com.jdcloud.sdk.service.ydsms.model;

import com.jdcloud.sdk.service.JdcloudRequest;

import java.util.List;

/**
 * Stand-in for the JD Cloud ydsms SDK (not served by any registry): send an order SMS by order id.
 */
public class SendMessagesByOrderIdUsingPOSTRequest extends JdcloudRequest {
    private String appId;
    private String signId;
    private String templateId;
    private Long venderId;
    private Long orderId;
    private List<String> params;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getSignId() { return signId; }
    public void setSignId(String signId) { this.signId = signId; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public Long getVenderId() { return venderId; }
    public void setVenderId(Long venderId) { this.venderId = venderId; }
    public Long getOrderId() { return orderId; }
    public void setOrderId(Long orderId) { this.orderId = orderId; }
    public List<String> getParams() { return params; }
    public void setParams(List<String> params) { this.params = params; }
}
