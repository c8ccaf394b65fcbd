/*
 * MyBatis mapper whose getMessageCount takes a PortalMessageUserEntity as its filter object and
 * returns a boxed Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageUserEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageUserMapper extends BaseDao<PortalMessageUserEntity, Integer> {
    Integer getMessageCount(PortalMessageUserEntity search);
}
