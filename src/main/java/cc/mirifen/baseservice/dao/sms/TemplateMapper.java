/*
 * MyBatis mapper for TemplateEntity rows, keyed by Short rather than Integer; all its operations
 * come from BaseDao.
 */
package cc.mirifen.baseservice.dao.sms;

import cc.mirifen.baseservice.entity.sms.TemplateEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TemplateMapper extends BaseDao<TemplateEntity, Short> {

}
