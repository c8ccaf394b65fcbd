/*
 * MyBatis mapper for media item links, adding a three-argument delete.
 */
package cc.mirifen.baseservice.dao.system;

import cc.mirifen.baseservice.entity.system.MediaItemEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MediaItemMapper extends BaseDao<MediaItemEntity, Integer> {

    int delete(@Param("itemType") Integer itemType, @Param("itemId") Integer itemId, @Param("mediaId") Integer mediaId);
}
