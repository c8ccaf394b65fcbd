/*
 * MyBatis mapper for MallSysUserEntity that adds nothing beyond BaseDao typed with String.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MallSysUserMapper extends BaseDao<MallSysUserEntity, String> {

}
