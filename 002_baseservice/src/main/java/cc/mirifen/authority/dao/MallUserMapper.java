package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MallUserMapper extends BaseDao<MallUserEntity, String> {
}
