/*
 * MyBatis mapper for TemplateEntity that adds nothing beyond BaseDao typed with Short.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TemplateMapper extends BaseDao<TemplateEntity, Short> {
}
