/*
 * MyBatis mapper for MallSystemEntity that adds nothing beyond BaseDao typed with String.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MallSystemMapper extends BaseDao<MallSystemEntity, String> {
}
