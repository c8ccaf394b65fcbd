/*
 * MyBatis mapper whose getCurrentRecord returns one TaskPushRecordEntity for a taskId. A
 * single-entity return gives null for no row and fails on more than one row.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskPushRecordEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TaskPushRecordMapper extends BaseDao<TaskPushRecordEntity, Integer> {
    TaskPushRecordEntity getCurrentRecord(@Param("taskId") Integer taskId);
}
