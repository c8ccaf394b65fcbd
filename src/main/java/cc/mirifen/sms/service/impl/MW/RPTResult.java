/*
 * The rpts field lists the individual RPT entries; cmd and seqid also appear in MwrptResult.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 梦网推送的状态报告
 */
@Data
public class RPTResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cmd;
    private int seqid;
    private List<RPT> rpts;
}
