package cc.mirifen.baseservice.dao.system;

import cc.mirifen.baseservice.entity.system.MediaEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * 表 media 的列名与字段同名（mediaId …）
 */
@Mapper
public interface MediaMapper extends BaseDao<MediaEntity, Integer> {
}
