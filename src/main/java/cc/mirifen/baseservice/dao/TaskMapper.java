/*
 * MyBatis mapper for TaskEntity. It adds two list queries filtered by a TaskEntity, two list
 * queries without parameters, and prepare45push, which returns nothing.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskMapper extends BaseDao<TaskEntity, Integer> {
    List<TaskEntity> getEnableTaskList(TaskEntity task);

    List<TaskEntity> getTaskList(TaskEntity record);

    void prepare45push();

    List<TaskEntity> getUnFetchedTasks();

    List<TaskEntity> getUnPushedTasks();
}
