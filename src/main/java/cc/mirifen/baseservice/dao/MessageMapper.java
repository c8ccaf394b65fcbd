/*
 * MyBatis mapper for MessageEntity that adds hasRecord. It binds an int day and a mobile by name
 * and returns an int.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.MessageEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MessageMapper extends BaseDao<MessageEntity, Integer> {
    int hasRecord(@Param("day")int day, @Param("mobile")String mobile);
}
