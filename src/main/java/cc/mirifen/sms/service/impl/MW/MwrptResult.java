/*
 * Reply to a pushed RPTResult; it repeats the cmd and seqid fields and adds result.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;

import lombok.Data;

/**
 * 状态报告的应答：result 0 为接收成功，-1 为失败
 */
@Data
public class MwrptResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cmd;
    private int seqid;
    private int result;
}
