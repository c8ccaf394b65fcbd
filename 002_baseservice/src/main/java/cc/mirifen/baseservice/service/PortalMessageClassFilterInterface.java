package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassFilterEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;
import java.util.Map;

public interface PortalMessageClassFilterInterface extends BaseInterface<PortalMessageClassFilterEntity,Integer> {

    BaseJsonVo saveMessageFilter(List<PortalMessageClassFilterEntity> filters, String systemId, String classId, Integer accept);

    List<PortalMessageClassFilterEntity> getMessageClassFilter(String classId);

    BaseJsonVo deleteMessageClassFilter(String classId);

    Map<String, Object> isPushDingding(Integer type, Object data, List<PortalMessageClassFilterEntity> filters);
}
