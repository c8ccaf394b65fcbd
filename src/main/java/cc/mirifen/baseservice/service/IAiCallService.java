/*
 * Contract for the AI outbound-call integration. It covers order syncing, starting calls, token
 * and module lookup, task creation, adding contacts to a task and handling a callback for an order
 * log.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.AiCallOrderLogEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.aicall.commons.in.TaskContact;
import cc.mirifen.sms.aicall.commons.in.YiZhiPhoneUser;

import java.util.List;

public interface IAiCallService {
    //每五分钟向ai外呼添加记录
    BaseJsonVo syncOrderEveryFiveMinute();

    BaseJsonVo syncOrderDataEveryFiveMinute();

    //每五分钟启动一次
    BaseJsonVo makeTheCallEveryFiveMinute();

    String getAiCallToken();

    BaseJsonVo getAiModules();

    BaseJsonVo createTask();

    BaseJsonVo addMobileToTask(String taskId,List<TaskContact> contacts);

    /**
     * Overload chosen by argument types: a Long task id with YiZhiPhoneUser contacts, where the
     * one above takes a String id with TaskContact contacts.
     */
    BaseJsonVo addMobileToTask(Long taskId,List<YiZhiPhoneUser> contacts);

    BaseJsonVo aiCallBack(AiCallOrderLogEntity orderLog);

}
