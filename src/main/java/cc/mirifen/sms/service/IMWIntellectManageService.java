package cc.mirifen.sms.service;

import cc.mirifen.sms.service.impl.MW.IntellectQueryDo;

import com.alibaba.fastjson.JSONObject;

/**
 * 梦网智能短信：终端能力查询
 */
public interface IMWIntellectManageService {
    /** 返回 {data:{mobiles:[{mobile,receiveState}]}}，receiveState 1 为可接收 */
    JSONObject queryAimAbility(IntellectQueryDo intellectQueryDo);
}
