/*
 * MyBatis mapper for platform rows, using only BaseDao operations.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.PlatformEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlatformMapper extends BaseDao<PlatformEntity, Integer> {
}
