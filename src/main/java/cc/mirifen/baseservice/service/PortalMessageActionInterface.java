/*
 * Contract for portal message actions, on top of BaseInterface with Integer keys. It saves, reads
 * and deletes the actions of a message class by class id.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageActionEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassVo;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;

public interface PortalMessageActionInterface extends BaseInterface<PortalMessageActionEntity,Integer> {

    /**
     * Returns the action list for one message result, given both the user's id and nick.
     */
    List<PortalMessageActionEntity> getEnableActionList(String userId, String userNick, PortalMessageResultVo message);

    BaseJsonVo saveMessageActions(PortalMessageClassVo messageClass);

    List<PortalMessageActionEntity> getMessageActions(String classId);

    BaseJsonVo deleteMessageActions(String classId);

}
