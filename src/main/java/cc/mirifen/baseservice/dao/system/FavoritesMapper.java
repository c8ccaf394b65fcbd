/*
 * MyBatis mapper for favorites keyed by Integer, redeclaring BaseDao's list and single lookups.
 */
package cc.mirifen.baseservice.dao.system;

import cc.mirifen.baseservice.entity.system.FavoritesEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FavoritesMapper extends BaseDao<FavoritesEntity, Integer> {

    /** 文本字段模糊匹配（值已是 like 参数），见 FavoritesMapper.xml */
    @Override
    List<FavoritesEntity> getList(FavoritesEntity entity);

    /**
     * With a single-object return, MyBatis throws when more than one row matches.
     */
    @Override
    FavoritesEntity getSingle(FavoritesEntity entity);
}
