/*
 * MyBatis mapper for MessageEntity rows with an Integer key; all its operations come from BaseDao.
 */
package cc.mirifen.baseservice.dao.sms;

import cc.mirifen.baseservice.entity.sms.MessageEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageMapper extends BaseDao<MessageEntity, Integer> {

}
