/*
 * Contract for storing SMS send results per channel and checking whether a mobile number has a
 * record.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.model.sms.MessageDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;

public interface SmsMessageResultInterface {

    /**
     * Saves a status-report result and returns an MwrptResult.
     */
    MwrptResult saveSmsMessageListResult(String channel, RPTResult rptResultDto);

    void saveSmsMessageResult(String channel, BaseJsonVo baseJsonVo, MessageDTO m);

    /**
     * Takes a string of several accounts, where the saveSmsMessageResult overload below takes one
     * account.
     */
    void saveSmsMessageListResult(String channel, BaseJsonVo baseJsonVo,String accountList,String content,String custid);

    void saveSmsMessageResult(String channel, BaseJsonVo baseJsonVo,String account,String content,String custid);

    /**
     * Takes a mobile number and an int day count.
     */
    boolean hasRecord(String mobile, int day);
}
