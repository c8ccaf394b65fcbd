/*
 * Contract for tag options: save one, list by tag id, and look one up by tag id and key.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TagOptionEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

public interface TagOptionInterface {

    BaseJsonVo saveTagOptionEntity(TagOptionEntity entity);

    List<TagOptionEntity> getTagOptionListByTagId(Integer tagId);

    /**
     * Overload that adds an option-name argument and returns a PageHelper page instead of a plain
     * list.
     */
    PageInfo<TagOptionEntity> getTagOptionListByTagId(Integer tagId,String optionName);

    TagOptionEntity getTagOption(Integer tagId,String key);
}
