/*
 * MyBatis mapper for TaskDetailEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskDetailEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskDetailMapper extends BaseDao<TaskDetailEntity, Integer> {
}
