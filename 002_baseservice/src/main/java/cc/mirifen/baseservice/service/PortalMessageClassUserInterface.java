package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;

public interface PortalMessageClassUserInterface extends BaseInterface<PortalMessageClassUserEntity,Integer> {

    BaseJsonVo saveMessageUsers(List<PortalMessageClassUserEntity> list, String systemId, String classId);

    List<PortalMessageClassUserEntity> getMessageClassUsers(String classId, String userId);

	BaseJsonVo deleteMessageClassUsers(String systemId, String classId);

	BaseJsonVo subscribeMessageClass(String messageClass, String systemId, String userId);

	List<PortalMessageClassUserEntity> getMessageClassListByUser(String user);

}
