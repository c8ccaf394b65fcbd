/*
 * MyBatis mapper for TagTypeRuleEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TagTypeRuleEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagTypeRuleMapper extends BaseDao<TagTypeRuleEntity, Integer> {
}
