/*
 * Contract for templates that mirrors the app service: load by id, save with a BaseJsonVo outcome,
 * and list pages driven by a TemplateQueryDTO, returned as PageInfo.
 */
package cc.mirifen.baseservice.service.sms;

import cc.mirifen.baseservice.entity.sms.TemplateEntity;
import cc.mirifen.baseservice.model.sms.TemplateQueryDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

public interface ITemplateService {
    TemplateEntity getTemplateEntity(Integer id);
    
    BaseJsonVo saveTemplate(TemplateEntity entity);

    PageInfo getTemplateList(TemplateQueryDTO tpl);
}
