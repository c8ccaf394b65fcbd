/*
 * Declares the service for per-recipient message records, keyed by Integer rather than by the
 * String message id. insertBatch creates these records for a message id from an accepted message,
 * the class's users and its push settings. Later calls mark one record read, record an action on
 * it, cancel by message id, list by message id, or count records matching an example entity.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassPushVo;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageUserEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.portal.PortalMessageAcceptVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;

public interface PortalMessageUserInterface extends BaseInterface<PortalMessageUserEntity, Integer> {

    //批量插入
    boolean insertBatch(String messageId, PortalMessageAcceptVo acceptVo, List<PortalMessageClassUserEntity> lstMessageUsers,
                        List<PortalMessageClassPushVo> classPushVos);

    //设置已读
    BaseJsonVo setMessageRead(String userId, Integer messageUserId);

    //修改 操作状态
    BaseJsonVo<Integer> setMessageProcess(String userId, Integer messageUserId, Integer actionId);

    //撤消
    boolean cancelMessage(String messageId);

    //获取消息对象
    List<PortalMessageUserEntity> getMessageUsers(String messageId);

    //获取已读取未读的消息数
    Integer getMessageCount(PortalMessageUserEntity param);
}
