/*
 * MyBatis mapper for company (platform group) rows, using only BaseDao operations.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.PlatformGroupEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlatformGroupMapper extends BaseDao<PlatformGroupEntity, Integer> {
}
