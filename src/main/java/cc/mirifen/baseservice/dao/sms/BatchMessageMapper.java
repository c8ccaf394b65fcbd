/*
 * MyBatis mapper for BatchMessageEntity rows with an Integer key; all its operations come from
 * BaseDao.
 */
package cc.mirifen.baseservice.dao.sms;

import cc.mirifen.baseservice.entity.sms.BatchMessageEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BatchMessageMapper extends BaseDao<BatchMessageEntity, Integer> {

}
