/*
 * Contract for portal message-class filters, on top of BaseInterface with Integer keys. Filters
 * are saved, read and deleted by push id.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassFilterEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;
import java.util.Map;

public interface PortalMessageClassFilterInterface extends BaseInterface<PortalMessageClassFilterEntity,Integer> {

    BaseJsonVo saveMessageFilter(List<PortalMessageClassFilterEntity> filters, String messageClassId, String pushId, Integer pushDingding);

    List<PortalMessageClassFilterEntity> getMessageClassFilter(String pushId);

    BaseJsonVo deleteMessageClassFilter(String pushId);

    /**
     * Takes the pushDingding flag, arbitrary data and a filter list, and returns its result as a
     * map rather than a boolean.
     */
    Map<String, Object> isPushDingding(Integer pushDingding, Object data, List<PortalMessageClassFilterEntity> filters);
}
