/*
 * Validates an SSO entry and saves it, inserting it under a newly generated id when it has none
 * and updating it by primary key otherwise.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalSSOMapper;
import cc.mirifen.baseservice.entity.PortalSSOEntity;
import cc.mirifen.baseservice.service.PortalSSOInterface;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.util.StringUtil;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PortalSSOService extends BaseService<PortalSSOEntity,String> implements PortalSSOInterface {
	@Resource
	private PortalSSOMapper portalSSOMapper;

	@Override
	public BaseJsonVo saveSSO(PortalSSOEntity ssoEntity) {
		if(ssoEntity == null) return BaseJsonVo.error("没有需要保存的数据");
		if(StringUtil.isEmpty(ssoEntity.getName())) return BaseJsonVo.error("name不能为空");
		if(StringUtil.isEmpty(ssoEntity.getUrl())) return BaseJsonVo.error("url不能为空");
		if(!"report".equals(ssoEntity.getType()) && !"form".equals(ssoEntity.getType())) return  BaseJsonVo.error("类型只能是report或form");
		// domainId is forced to this fixed value on the caller's object, even when a later check
		// rejects the entry.
		ssoEntity.setDomainId("guanbi");
		if(!Integer.valueOf(1).equals(ssoEntity.getLoginType()) && !Integer.valueOf(2).equals(ssoEntity.getLoginType())){
			return  BaseJsonVo.error("登录类型不正确");
		}
		if(Integer.valueOf(1).equals(ssoEntity.getLoginType()) && StringUtil.isEmpty(ssoEntity.getUserMail())){
			return  BaseJsonVo.error("登录邮箱不能为空");
		}
		if(ssoEntity.getShowType() == null){
			return  BaseJsonVo.error("嵌入页面显示方式");
		}
		// An empty id means a new entry, so an id from IDGenerate is set before insertSelective.
		if(StringUtil.isEmpty(ssoEntity.getId())){
			ssoEntity.setId(IDGenerate.getUniqueIdStr());
			portalSSOMapper.insertSelective(ssoEntity);
		}else {
			portalSSOMapper.updateByPrimaryKeySelective(ssoEntity);
		}
		return BaseJsonVo.success("保存成功");
	}
}
