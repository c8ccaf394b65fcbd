/*
 * MyBatis mapper for BatchMessageEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.BatchMessageEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BatchMessageMapper extends BaseDao<BatchMessageEntity, Integer> {
}
