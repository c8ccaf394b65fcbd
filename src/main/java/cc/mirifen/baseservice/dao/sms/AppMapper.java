/*
 * MyBatis mapper for AppEntity rows keyed by Integer, declaring nothing beyond BaseDao.
 */
package cc.mirifen.baseservice.dao.sms;

import cc.mirifen.baseservice.entity.sms.AppEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AppMapper extends BaseDao<AppEntity, Integer> {

}
