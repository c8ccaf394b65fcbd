/*
 * MyBatis mapper for PortalSSOEntity that adds nothing beyond BaseDao typed with String.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalSSOEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalSSOMapper extends BaseDao<PortalSSOEntity, String> {
}
