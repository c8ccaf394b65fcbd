/*
 * MyBatis mapper for PortalMessageClassEntity that adds nothing beyond BaseDao typed with String.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageClassEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageClassMapper extends BaseDao<PortalMessageClassEntity, String> {
}
