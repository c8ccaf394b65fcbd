/*
 * MyBatis mapper for AppEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AppMapper extends BaseDao<AppEntity, Integer> {
}
