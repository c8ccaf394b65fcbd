/*
 * MyBatis mapper with two queries that return TaskPushLogEntity rows, one by mobile and one by
 * customer id. Each takes a single unannotated String.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskPushLogMapper extends BaseDao<TaskPushLogEntity, Integer> {
    List<TaskPushLogEntity> getAiSuccLogsByMobile(String mobile);

    List<TaskPushLogEntity> getAiSuccLogsByCustomerId(String customerId);
}
