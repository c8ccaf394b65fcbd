/*
 * MyBatis mapper whose getTagOptionList takes a TagOptionEntity as its filter object and lists the
 * matching options.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TagOptionEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagOptionMapper extends BaseDao<TagOptionEntity, Integer> {
    List<TagOptionEntity> getTagOptionList(TagOptionEntity tagOption);
}
