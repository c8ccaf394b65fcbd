/*
 * MyBatis mapper for TaskContentEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskContentEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskContentMapper extends BaseDao<TaskContentEntity, Integer> {
}
