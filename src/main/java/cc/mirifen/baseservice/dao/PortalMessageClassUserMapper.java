/*
 * MyBatis mapper for PortalMessageClassUserEntity that adds nothing beyond BaseDao typed with
 * Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageClassUserMapper extends BaseDao<PortalMessageClassUserEntity, Integer> {
}
