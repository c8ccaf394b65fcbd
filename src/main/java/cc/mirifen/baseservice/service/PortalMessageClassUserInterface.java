/*
 * Contract for the users attached to a portal message class and push, on top of BaseInterface with
 * Integer keys. It also covers subscription by a user and lookup of one user's classes.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;

public interface PortalMessageClassUserInterface extends BaseInterface<PortalMessageClassUserEntity,Integer> {

    BaseJsonVo saveMessageUsers(List<PortalMessageClassUserEntity> users, String messageClassId, String pushId);

    List<PortalMessageClassUserEntity> getMessageClassUsers(String messageClassId, String pushId);

	BaseJsonVo deleteMessageClassUsers(String messageClassId, String pushId);

	/**
	 * Takes several class ids packed into a single String parameter.
	 */
	BaseJsonVo subscribeMessageClass(String messageClassIds, String userId, String userName);

	List<PortalMessageClassUserEntity> getMessageClassListByUser(String user);

}
