/*
 * Contract for tag-type rules: paged query, listing, saving and deleting by id.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TagTypeRuleEntity;
import cc.mirifen.baseservice.entity.TagTypeRuleQueryVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

public interface TagTypeRuleInterface {

    PageInfo getRuleTypeList(TagTypeRuleQueryVo tagTypeRuleQueryVo);

    /**
     * Filters by an Integer tag type; the no-argument overload below takes no filter.
     */
    List<TagTypeRuleEntity> getTagTypeRuleList(Integer tagType);

    List<TagTypeRuleEntity> getTagTypeRuleList();

    BaseJsonVo saveTypeRule(TagTypeRuleEntity entity);

    BaseJsonVo delete(Integer id);
}
