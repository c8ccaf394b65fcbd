/*
 * MyBatis mapper for PortalMessageClassPushEntity that adds nothing beyond BaseDao typed with
 * String.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageClassPushEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageClassPushMapper extends BaseDao<PortalMessageClassPushEntity, String> {
}
