/*
 * MyBatis mapper for PortalMessageActionEntity that adds nothing beyond BaseDao typed with
 * Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageActionEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageActionMapper extends BaseDao<PortalMessageActionEntity, Integer> {
}
