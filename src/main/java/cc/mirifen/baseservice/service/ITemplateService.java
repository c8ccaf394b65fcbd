/*
 * Contract for reading one template by Integer id, saving a template, and listing templates as a
 * PageHelper page driven by a TemplateQueryDTO.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.model.sms.TemplateQueryDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

public interface ITemplateService {
	TemplateEntity getTemplateEntity(Integer id);

	BaseJsonVo saveTemplate(TemplateEntity entity);

	PageInfo getTemplateList(TemplateQueryDTO templateQuery);
}
