/*
 * Contract for tags: list by parent id, get or delete by tag id, and save.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagListVo;
import cc.mirifen.baseservice.entity.TagVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface TagInterface {

    List<TagVo> getTagList(Integer pid);

    /**
     * Same parent-id input as getTagList but returns TagListVo items instead of TagVo.
     */
    List<TagListVo> getTagListVoList(Integer pid);

    TagEntity getTagEntityByTagId(Integer tagId);

    BaseJsonVo deleteTagById(Integer tagId);

    void saveTag(TagEntity entity);

}
