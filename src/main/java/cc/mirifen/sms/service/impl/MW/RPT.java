/*
 * One entry of RPTResult.rpts; errcode is kept as text beside the numeric status.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;

import lombok.Data;

/**
 * 梦网状态报告中的一条：custid 为发送时带的流水号，status 0 为成功
 */
@Data
public class RPT implements Serializable {
    private static final long serialVersionUID = 1L;

    private String custid;
    private String mobile;
    private int status;
    private String errcode;
}
