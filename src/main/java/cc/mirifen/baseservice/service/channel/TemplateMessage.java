/*
 * Sends WeChat template messages for the channel bean named "WECHAT_TEMPLATES_MESSAGE". Only
 * pushMessage(UserMessageVo) does any work: it fetches the user's content parameters, sends
 * through templateMessageInvoke with a platform id, and saves a message record when a task id is
 * present. The remaining interface methods return an error result with a fixed message, or null.
 */
package cc.mirifen.baseservice.service.channel;

import cc.mirifen.baseservice.constant.MessagePushStatusEnum;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.SendMessageVo;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.mall.TemplateMessageInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 模板消息推送
 */
@Service("WECHAT_TEMPLATES_MESSAGE")
public class TemplateMessage extends ChannelMessageBase implements MessageHandle {

    @Autowired
    private TemplateMessageInvoke templateMessageInvoke;

    @Autowired
    private UserInterface userInterface;

    @Override
    public BaseJsonVo getMongateBalance() { return BaseJsonVo.error("暂未实现"); }

    @Override
    public BaseJsonVo pushMessage(String content,String account,String custid) {
        return BaseJsonVo.error("暂未实现");
    }

    @Override
    public BaseJsonVo pushMessage(String content,String account,String custid, String smsAccount, String password) {
        return BaseJsonVo.error("暂未实现");
    }

    @Override
    public BaseJsonVo pushBatchMessage(String content,String accountList,String custid){
        return BaseJsonVo.error("暂未实现");
    }

    @Override
    public MwrptResult getRptResult(RPTResult rptResult) {
        return null;
    }

    @Override
    public void pushMessage(UserMessageVo userMessageVo) {

        logger.info("查找模板信息:{}", userMessageVo.toString());
        try {
            // If the parameter lookup fails, an empty map is sent.
            Map<String,String> paraMap = new HashMap<>();
            BaseJsonVo<LinkedHashMap<String, String>> baseJsonVo = userInterface.getContentParaMap(userMessageVo);
            if(baseJsonVo.isSuccess()){
               paraMap = baseJsonVo.getValue();
            }
            // The template id is parsed to an Integer and a null platform id defaults to 1. A
            // non-numeric id throws NumberFormatException, which is caught below, so nothing is
            // sent or recorded; other exceptions are not caught here.
            BaseJsonVo result = templateMessageInvoke.sendTempMsg(2, Integer.valueOf(userMessageVo.getTemplateId()), userMessageVo.getCustomerId(),
                    userMessageVo.getPlatformId() == null ? 1 : userMessageVo.getPlatformId().intValue(),paraMap);
            logger.info("用户{}模板{}推送{},消息:{}", userMessageVo.getCustomerId(), userMessageVo.getTemplateId(), result.isSuccess(),result.getMessage());

            int status = result.isSuccess() ? MessagePushStatusEnum.SUCCESS.getValue() : MessagePushStatusEnum.FAIL.getValue();
            if(userMessageVo.getTaskId() != null){
                // The record save runs only for task-driven messages, and its outcome replaces the
                // send result in result.
                result = saveUserMessageRecord(userMessageVo, status);
                logger.info("用户{}模板{}记录保存{}", userMessageVo.getCustomerId(), userMessageVo.getTemplateId(),result.isSuccess());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            logger.error("推送模板消息异常:",e);
        }
    }

    @Override
    public BaseJsonVo pushMessage(SendMessageVo sendMessageVo){
        return null;
    }
}
