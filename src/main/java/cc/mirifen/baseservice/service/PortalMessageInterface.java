package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageEntity;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.baseservice.entity.PortalMessageSearchVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.portal.PortalMessageAcceptVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * Contract for messages, keyed by a String id, while readMessage and processMessage take an
 * Integer message-user id.
 */
public interface PortalMessageInterface extends BaseInterface<PortalMessageEntity, String> {

    //接收消息
    BaseJsonVo acceptMessage(PortalMessageAcceptVo portalMessageVo);

    //获取消息列表
    PageInfo<PortalMessageResultVo> getMessageList(String userId, String userNick, PortalMessageSearchVo searchVo);

    //查看消息
    PortalMessageResultVo getMessage(String userId, String userNick, String messageId);

    //设置已读
    BaseJsonVo readMessage(String userId, Integer messageUserId);

    //设置撤消
    BaseJsonVo cancelMessage(String messageClassId, String messagePrimaryKey);

    //处理消息
    boolean processMessage(String userId, Integer messageUserId, Integer actionId);

    //推送消息到钉钉
    void pushMessageToDingding(PortalMessageSearchVo searchVo);

    //接收消息
    BaseJsonVo acceptMessageApi(PortalMessageAcceptVo portalMessageVo);

    //调用api取值
    BaseJsonVo invokeApiData(String messageClassId, String curTime);

    //获取待办,处理消息
    PageInfo<PortalMessageResultVo> getUserMessageList(String userId, String userNick, PortalMessageSearchVo searchVo);

    //获取消息数量
    Map<String, Integer> getMessageCount( String userId);

    //替换字典key/value
    List<PortalMessageAcceptVo> replaceInvokeMapKeyToValue(Object data, PortalMessageAcceptVo acceptVo);

}
