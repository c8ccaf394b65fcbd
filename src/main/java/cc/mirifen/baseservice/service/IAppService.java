/*
 * Contract for reading one app by Integer id, saving an app, and listing apps as a PageHelper page
 * driven by an AppQueryDTO.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.baseservice.model.sms.AppQueryDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

public interface IAppService {
	AppEntity getAppEntity(Integer id);

	BaseJsonVo saveApp(AppEntity entity);

	PageInfo getAppList(AppQueryDTO appQuery);
}
