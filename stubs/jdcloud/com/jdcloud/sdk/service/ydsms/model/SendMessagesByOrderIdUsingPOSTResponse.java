package com.jdcloud.sdk.service.ydsms.model;

import com.jdcloud.sdk.service.JdcloudResponse;

/**
 * Stand-in for the JD Cloud ydsms SDK: the response of a send by order id.
 */
public class SendMessagesByOrderIdUsingPOSTResponse extends JdcloudResponse {
    private SendMessagesByOrderIdUsingPOSTResult result;

    public SendMessagesByOrderIdUsingPOSTResult getResult() { return result; }
    public void setResult(SendMessagesByOrderIdUsingPOSTResult result) { this.result = result; }
}
