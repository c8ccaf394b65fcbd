/*
 * Contract for portal message-class push settings, on top of BaseInterface with String keys.
 * Settings are saved, listed and deleted per class id.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassPushEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassPushVo;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;

public interface PortalMessageClassPushInterface extends BaseInterface<PortalMessageClassPushEntity,String> {

	BaseJsonVo saveMessagePush(List<PortalMessageClassPushVo> pushVoList, String classId);

    /**
     * Also takes a message result, so the list can depend on the message as well as the class.
     */
    List<PortalMessageClassPushVo> getMessageClassPushList(String classId, PortalMessageResultVo messageResultVo);

	BaseJsonVo deleteMessageClassPush(String classId);

	/**
	 * Takes arbitrary data and a user list and returns a user list.
	 */
	List<PortalMessageClassUserEntity> replaceUser(Object data, List<PortalMessageClassUserEntity> users);

}
