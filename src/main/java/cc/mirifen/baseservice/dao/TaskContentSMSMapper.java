/*
 * MyBatis mapper for TaskContentSMSEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TaskContentSMSEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaskContentSMSMapper extends BaseDao<TaskContentSMSEntity, Integer> {
}
