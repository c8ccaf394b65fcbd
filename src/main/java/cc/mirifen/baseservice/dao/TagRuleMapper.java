/*
 * MyBatis mapper for TagRuleEntity that adds nothing beyond BaseDao typed with Integer.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagRuleMapper extends BaseDao<TagRuleEntity, Integer> {
}
