/*
 * MyBatis mapper for realtime task rows. getCustomerList filters by an exec status and by a
 * creation time passed as a String, bound as execStatus and createTime.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.RealtimeTaskEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 实时任务
 */
@Mapper
public interface RealtimeTaskMapper extends BaseDao<RealtimeTaskEntity, Integer> {
    List<RealtimeTaskEntity> getCustomerList(@Param("execStatus") Integer execStatus, @Param("createTime") String createTime);
}
