/*
 * MyBatis mapper over AiCallOrderLogEntity, extending BaseDao with Integer. It adds one query that
 * lists entities for a mobile, bound as "mobile".
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.AiCallOrderLogEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AiCallOrderLogMapper extends BaseDao<AiCallOrderLogEntity, Integer> {
    List<AiCallOrderLogEntity> getHasPushedSuccess(@Param("mobile") String mobile);
}
