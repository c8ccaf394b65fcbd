/*
 * Lists and maintains tag type rules. The paged admin list turns entities into VOs carrying the
 * type's display name. Two cached reads share one namespace: one is keyed by tagType, the other
 * holds all rules under the fixed key "List". Saving and deleting go straight to the mapper and
 * don't evict those caches, so cached lists change only on expiry.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.TagTypeEnum;
import cc.mirifen.baseservice.dao.TagTypeRuleMapper;
import cc.mirifen.baseservice.entity.TagTypeRuleEntity;
import cc.mirifen.baseservice.entity.TagTypeRuleQueryVo;
import cc.mirifen.baseservice.entity.TagTypeRuleVo;
import cc.mirifen.baseservice.service.TagTypeRuleInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughAssignCache;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TagTypeRuleService extends BaseService implements TagTypeRuleInterface {
    @Autowired
    private TagTypeRuleMapper tagTypeRuleMapper;

    /**
     * PageHelper.startPage binds paging and id-descending order to the next mapper query. A
     * tagType of null or 0 means no type filter. toPageInfo keeps the page totals, and its list is
     * replaced with the mapped VOs in the same order.
     */
    @Override
    public PageInfo getRuleTypeList(TagTypeRuleQueryVo tagTypeRuleQueryVo) {
        Page<TagTypeRuleEntity> page = PageHelper.startPage(tagTypeRuleQueryVo.getCurrentPage(), tagTypeRuleQueryVo.getPageSize());
        page.setOrderBy("ID desc");
        TagTypeRuleEntity typeRuleEntity = new TagTypeRuleEntity();
        if(tagTypeRuleQueryVo.getTagType()!=null && tagTypeRuleQueryVo.getTagType()!=0){
            typeRuleEntity.setTagType(tagTypeRuleQueryVo.getTagType());
        }

        List<TagTypeRuleEntity> list = tagTypeRuleMapper.getList(typeRuleEntity);
        List<TagTypeRuleVo> result = list.stream().map(typeRule -> {
            TagTypeRuleVo tagTypeRuleVo = new TagTypeRuleVo();
            BeanUtils.copyProperties(typeRule, tagTypeRuleVo);
            tagTypeRuleVo.setTagTypeName(TagTypeEnum.getName(typeRule.getTagType()));
            return tagTypeRuleVo;
        }).collect(Collectors.toList());

        PageInfo pg = page.toPageInfo();
        pg.setList(result);
        return pg;
    }

    /**
     * Cached for 80 seconds per tagType.
     */
    @Override
    @ReadThroughSingleCache(namespace = "TagTypeRuleService.getTagTypeRuleList", expiration = 80)
    public List<TagTypeRuleEntity> getTagTypeRuleList(@ParameterValueKeyProvider Integer tagType) {
        TagTypeRuleEntity tagTypeRuleEntity = new TagTypeRuleEntity();
        tagTypeRuleEntity.setTagType(tagType);
        return tagTypeRuleMapper.getList(tagTypeRuleEntity);
    }



    /**
     * An empty query entity returns every rule; the result is cached for 600 seconds under the key
     * "List".
     */
    @Override
    @ReadThroughAssignCache(assignedKey = "List", namespace = "TagTypeRuleService.getTagTypeRuleList", expiration = 600)
    public List<TagTypeRuleEntity> getTagTypeRuleList() {
        TagTypeRuleEntity tagTypeRuleEntity = new TagTypeRuleEntity();
        return tagTypeRuleMapper.getList(tagTypeRuleEntity);
    }

    /**
     * A null or 0 id is cleared to null and inserted; any other id updates that row. Always
     * reports success.
     */
    @Override
    public BaseJsonVo saveTypeRule(TagTypeRuleEntity typeRuleEntity) {
        if (typeRuleEntity.getId() == null || typeRuleEntity.getId() == 0) {
            //insert
            typeRuleEntity.setId(null);
            tagTypeRuleMapper.insert(typeRuleEntity);
        } else {
            //update
            tagTypeRuleMapper.updateByPrimaryKey(typeRuleEntity);
        }
        return BaseJsonVo.success("");
    }

    /**
     * Reports success whether or not a row existed.
     */
    @Override
    public BaseJsonVo delete(Integer id) {
        tagTypeRuleMapper.deleteByPrimaryKey(id);
        return BaseJsonVo.success("删除成功");
    }
}
