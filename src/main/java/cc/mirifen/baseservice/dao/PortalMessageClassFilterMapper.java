/*
 * MyBatis mapper for PortalMessageClassFilterEntity that adds nothing beyond BaseDao typed with
 * Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageClassFilterEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageClassFilterMapper extends BaseDao<PortalMessageClassFilterEntity,Integer> {
}
