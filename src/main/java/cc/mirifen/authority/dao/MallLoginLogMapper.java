/*
 * MyBatis mapper for login log rows, using only the generic BaseDao operations.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallLoginLogEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MallLoginLogMapper extends BaseDao<MallLoginLogEntity, Integer> {
}
