package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.model.sms.MessageDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;

public interface SmsMessageResultInterface {

    MwrptResult saveSmsMessageListResult(String batchId, RPTResult rptResultDto);

    void saveSmsMessageResult(String batchId, BaseJsonVo baseJsonVo, MessageDTO m);

    void saveSmsMessageListResult(String batchId, BaseJsonVo baseJsonVo,String mobile,String code,String msgId);

    void saveSmsMessageResult(String batchId, BaseJsonVo baseJsonVo,String mobile,String code,String msgId);

    boolean hasRecord(String mobile, int taskId);
}
