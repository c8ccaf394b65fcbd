/*
 * MyBatis mapper for TaskContentWxActionEntity that adds nothing beyond BaseDao typed with
 * Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskContentWxActionEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskContentWxActionMapper extends BaseDao<TaskContentWxActionEntity, Integer> {
}
