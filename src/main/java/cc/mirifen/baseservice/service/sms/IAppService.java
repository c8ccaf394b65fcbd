/*
 * Contract for loading one app by id, saving an app with the outcome wrapped in a BaseJsonVo, and
 * listing apps one page at a time as a PageHelper PageInfo.
 */
package cc.mirifen.baseservice.service.sms;

import cc.mirifen.baseservice.entity.sms.AppEntity;
import cc.mirifen.baseservice.model.sms.AppQueryDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

public interface IAppService {
    AppEntity getAppEntity(Integer id);
    
    BaseJsonVo saveApp(AppEntity entity);

    PageInfo getAppList(AppQueryDTO appQueryDTO);

}
