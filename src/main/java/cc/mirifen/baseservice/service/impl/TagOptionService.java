/*
 * Stores and reads tag options, the key/value entries under a tag. Saving upserts by the pair of
 * tagId and tagKey. The reads filter on status 1, and two of them are cached in memcached through
 * read-through annotations keyed by their arguments.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.TagOptionMapper;
import cc.mirifen.baseservice.entity.TagOptionEntity;
import cc.mirifen.baseservice.service.TagOptionInterface;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TagOptionService extends BaseService implements TagOptionInterface {

    @Autowired
    private TagOptionMapper tagOptionMapper;

    /**
     * Upsert: if a row with the same tagId and tagKey exists, the incoming entity takes its id so
     * only non-null fields overwrite it; otherwise a new row is inserted. Always reports success.
     */
    @Override
    public BaseJsonVo saveTagOptionEntity(TagOptionEntity tagOptionEntity) {
        TagOptionEntity query = new TagOptionEntity();
        query.setTagId(tagOptionEntity.getTagId());
        query.setTagKey(tagOptionEntity.getTagKey());
        TagOptionEntity temp = tagOptionMapper.getSingle(query);
        if(temp==null){
            tagOptionMapper.insert(tagOptionEntity);
        }else{
            tagOptionEntity.setId(temp.getId());
            tagOptionMapper.updateByPrimaryKeySelective(tagOptionEntity);
        }
        return BaseJsonVo.success("保存成功");
    }

    /**
     * Cached for 80 seconds per tagId. Saves here don't evict this entry, so edits show only after
     * it expires.
     */
    @Override
    @ReadThroughSingleCache(namespace = "TagOptionService.getTagOptionListByTagId", expiration = 80)
    public List<TagOptionEntity> getTagOptionListByTagId(@ParameterValueKeyProvider Integer tagId) {
        TagOptionEntity tagOptionEntity = new TagOptionEntity();
        tagOptionEntity.setTagId(tagId);
        tagOptionEntity.setStatus(1);
        return tagOptionMapper.getList(tagOptionEntity);
    }

    /**
     * PageHelper applies page 1 with 99990 rows, newest id first, to the next mapper query. The
     * mapper's return value is ignored because the rows come back through the page object. A
     * non-empty name filters on tagValue.
     */
    @Override
    public PageInfo<TagOptionEntity> getTagOptionListByTagId(Integer tagId,String name) {
        Page<TagOptionEntity> page = PageHelper.startPage(1, 99990);
        page.setOrderBy("ID desc");
        TagOptionEntity tagOptionEntity = new TagOptionEntity();
        tagOptionEntity.setTagId(tagId);
        tagOptionEntity.setStatus(1);
        if(StringUtils.isNotEmpty(name)){
            tagOptionEntity.setTagValue(name);
        }
        tagOptionMapper.getTagOptionList(tagOptionEntity);
        return page.toPageInfo();
    }

    /**
     * Cached for 120 seconds under a key built from tagId then key, in that order.
     */
    @Override
    @ReadThroughSingleCache(namespace = "TagOptionService.getTagOption", expiration = 120)
    public TagOptionEntity getTagOption(@ParameterValueKeyProvider(order = 0) Integer tagId, @ParameterValueKeyProvider(order = 1) String key) {
        TagOptionEntity tagOptionEntity = new TagOptionEntity();
        tagOptionEntity.setTagId(tagId);
        tagOptionEntity.setStatus(1);
        tagOptionEntity.setTagKey(key);
        return tagOptionMapper.getSingle(tagOptionEntity);
    }

}
