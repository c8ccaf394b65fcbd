/*
 * MyBatis mapper for MessageLimitEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.MessageLimitEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageLimitMapper extends BaseDao<MessageLimitEntity, Integer> {
}
