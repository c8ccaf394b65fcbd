/*
 * Manages tags arranged by parent id and groups them for display. Reads go through memcached
 * read-through caches keyed by pid or tag id. Saves and deletes first evict the matching entries
 * via removeCache, which must use the same namespace strings as the annotations. getTagListVoList
 * builds on getTagList and TagOptionInterface to attach each tag's options, then buckets tags by
 * the classes listed in TagClassEnum.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.TagClassEnum;
import cc.mirifen.baseservice.dao.TagMapper;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagListVo;
import cc.mirifen.baseservice.entity.TagVo;
import cc.mirifen.baseservice.service.TagInterface;
import cc.mirifen.baseservice.service.TagOptionInterface;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TagService extends BaseService implements TagInterface {

    @Autowired
    private TagMapper tagMapper;

    @Autowired
    private TagOptionInterface tagOptionInterface;

    @Autowired
    private MemcachedService memcachedService;

    /**
     * Copies each tag with the given pid into a TagVo and adds the display name of its class.
     * Returns an empty list when no tags match.
     */
    @Override
    @ReadThroughSingleCache(namespace = "TagService.getTagList", expiration = 80)
    public List<TagVo> getTagList(@ParameterValueKeyProvider Integer pid) {
        //需要返回的集合
        TagEntity tagEntity = new TagEntity();
        tagEntity.setPid(pid);
        List<TagEntity> list = tagMapper.getList(tagEntity);

        List<TagVo> tagVoList = new ArrayList<TagVo>();
        if (list.size() > 0) {
            list.forEach(tag -> {
                TagVo tagVo = new TagVo();
                BeanUtils.copyProperties(tag, tagVo);
                tagVo.setTagClassName(TagClassEnum.getName(tag.getTagClass()));
                tagVoList.add(tagVo);
            });
        }
        return tagVoList;
    }

    /**
     * Builds one group per TagClassEnum entry, in that enum's list order, each holding the tags
     * whose tagClass equals the entry's value. A class with no tags yields an empty group, and
     * tags whose class matches no entry appear in no group. For example, tags with classes A, A, B
     * under entries A, B, C give groups of 2, 1 and 0.
     */
    @Override
    @ReadThroughSingleCache(namespace = "TagService.getTagListVoList", expiration = 300)
    public List<TagListVo> getTagListVoList(@ParameterValueKeyProvider Integer pid) {
        //最终需要生成的对象
        List<TagListVo> result = new ArrayList<TagListVo>();
        //依托于:标签分类常量
        //先取得全部标签,包含标签,给标签加选项
        List<TagVo> tagVoList = getTagList( pid);
        tagVoList.forEach(tagVo -> {
            //加选项
            tagVo.setTagOptionList(tagOptionInterface.getTagOptionListByTagId(tagVo.getId()));
        });
        //生成结果集
        TagClassEnum.getList().forEach(tagClassEnum -> {
            TagListVo tagListVo = new TagListVo();
            tagListVo.setTagClassName(tagClassEnum.getName());
            tagListVo.setTagClassId(tagClassEnum.getValue());
            tagListVo.setTagVos(tagVoList.stream().filter(tagVo -> tagVo.getTagClass().equals(tagClassEnum.getValue())).collect(Collectors.toList()));
            result.add(tagListVo);
        });
        return result;
    }

    @Override
    @ReadThroughSingleCache(namespace = "TagService.getTagEntityByTagId", expiration = 80)
    public TagEntity getTagEntityByTagId(@ParameterValueKeyProvider Integer tagId) {
        return tagMapper.selectByPrimaryKey(tagId);
    }

    /**
     * Setting pid to 0 makes removeCache clear the pid-0 list entries along with this tag's own
     * entry. Reports success only when a row was deleted.
     */
    @Override
    public BaseJsonVo deleteTagById(Integer tagId) {
        TagEntity tagEntity = new TagEntity();
        tagEntity.setId(tagId);
        tagEntity.setPid(0);
        removeCache(tagEntity);
        return tagMapper.deleteByPrimaryKey(tagId) >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("删除失败");
    }

    /**
     * Eviction runs before the write. A null or 0 id means an insert with createTime set to now;
     * otherwise only non-null fields are updated.
     */
    @Override
    public void saveTag(TagEntity tagEntity) {
        removeCache(tagEntity);
        if (tagEntity.getId() == null || tagEntity.getId() == 0) {
            //insert
            tagEntity.setCreateTime(DateUtils.now());
            tagMapper.insert(tagEntity);
        } else {
            //update
            tagMapper.updateByPrimaryKeySelective(tagEntity);
        }
    }

    /**
     * Keys are the pid or id as strings, matching the single-parameter cache keys; a null pid or
     * id skips that eviction.
     */
    private  void removeCache(TagEntity tagEntity) {
        if (tagEntity.getPid() != null) {
            memcachedService.delete("TagService.getTagList", tagEntity.getPid().toString());
            memcachedService.delete("TagService.getTagListVoList", tagEntity.getPid().toString());
        }
        if (tagEntity.getId() != null) {
            memcachedService.delete("TagService.getTagEntityByTagId", tagEntity.getId().toString());
        }
    }
}
