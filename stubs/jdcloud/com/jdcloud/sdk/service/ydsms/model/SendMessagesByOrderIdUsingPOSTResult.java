package com.jdcloud.sdk.service.ydsms.model;

import com.jdcloud.sdk.service.JdcloudResult;

/**
 * Stand-in for the JD Cloud ydsms SDK: the send result (status, code, message, data = message id).
 */
public class SendMessagesByOrderIdUsingPOSTResult extends JdcloudResult {
    private Boolean status;
    private Integer code;
    private String message;
    private String data;

    public Boolean getStatus() { return status; }
    public void setStatus(Boolean status) { this.status = status; }
    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
