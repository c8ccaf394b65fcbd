/*
 * Adds only saveSSO to the BaseInterface operations for PortalSSOEntity with String keys.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalSSOEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

public interface PortalSSOInterface extends BaseInterface<PortalSSOEntity,String> {
	BaseJsonVo saveSSO(PortalSSOEntity sso);
}
