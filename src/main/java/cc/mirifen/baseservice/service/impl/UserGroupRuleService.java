/*
 * Maintains the tag rules that define a user group: reading them as display objects, toggling,
 * deleting and saving a whole rule set. saveRule(List) clears the group's users and groups the
 * rules by tag. For each tag with a SQL template, it stores the generated SQL on that tag's first
 * rule, marked UNDO, and marks the others DONE. Two reads are cached for 80 seconds under their
 * own namespaces. No method here evicts them, so writes show up in those reads only after the
 * entries expire.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.ExecStatusEnum;
import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.dao.TagRuleMapper;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagOptionEntity;
import cc.mirifen.baseservice.entity.TagRuleDo;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.model.sms.TagRuleVo;
import cc.mirifen.baseservice.service.TagInterface;
import cc.mirifen.baseservice.service.TagOptionInterface;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.ruleUser.RuleUserContext;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class UserGroupRuleService extends BaseService implements UserGroupRuleInterface {

    @Autowired
    private TagRuleMapper tagRuleMapper;

    @Autowired
    protected MemcachedService memcachedService;

    @Autowired
    private TagInterface tagInterface;

    @Autowired
    @Lazy
    private RuleUserContext ruleUserContext;

    @Autowired
    private TagOptionInterface tagOptionInterface;

    @Autowired
    private UserInterface userInterface;

    @Override
    public List<TagRuleDo> getTagRuleDoListByGroupId(Integer groupId) {
        TagRuleEntity query = new TagRuleEntity();
        query.setGroupId(groupId);

        List<TagRuleEntity> list = tagRuleMapper.getList(query);
        return list.stream().map(tagRuleEntity -> {
            TagRuleDo tagRuleDo = new TagRuleDo();
            BeanUtils.copyProperties(tagRuleEntity, tagRuleDo);

            TagEntity tagEntity = tagInterface.getTagEntityByTagId(tagRuleEntity.getTagId());
            // For EQUAL rules, the matching option becomes a one-item option list, but only when
            // the copied bean left the list null and the option exists.
            if (tagRuleEntity.getRuleType() == RuleTypeEnum.EQUAL.getValue()) {
                TagOptionEntity tagOptionEntity = tagOptionInterface.getTagOption(tagRuleEntity.getTagId(), tagRuleEntity.getRuleValue());
                if (tagRuleDo.getTagOptionList() == null && tagOptionEntity != null) {
                    List<TagOptionEntity> tagOptionEntityList = new ArrayList<>();
                    tagOptionEntityList.add(tagOptionEntity);
                    tagRuleDo.setTagOptionList(tagOptionEntityList);
                }
            }

            // A missing tag gives tag type 0.
            tagRuleDo.setTagType(tagEntity == null ? 0 : tagEntity.getType());

            // The option is looked up again for every rule type; when no option matches the rule
            // value, the name is an empty string.
            TagOptionEntity tagOptionEntity = tagOptionInterface.getTagOption(tagRuleEntity.getTagId(), tagRuleEntity.getRuleValue());
            tagRuleDo.setRuleValueName(tagOptionEntity == null ? "" : tagOptionEntity.getTagValue());

            return tagRuleDo;
        }).collect(Collectors.toList());

    }

    @Override
    @ReadThroughSingleCache(namespace = "UserGroupRuleService.getTagRuleListByGroupId", expiration = 80)
    public BaseJsonVo<List<TagRuleEntity>> getTagRuleListByGroupId(@ParameterValueKeyProvider Integer groupId) {
        TagRuleEntity query = new TagRuleEntity();
        query.setGroupId(groupId);

        return BaseJsonVo.success(tagRuleMapper.getList(query));
    }

    @Override
    public BaseJsonVo updateRuleStatus(Integer ruleId) {
        TagRuleEntity tagRuleEntity = tagRuleMapper.selectByPrimaryKey(ruleId);
        if (tagRuleEntity == null)
            return BaseJsonVo.error("无效的规则.");

        TagRuleEntity update = new TagRuleEntity();
        update.setId(ruleId);
        // Status 1 becomes 0 and any other value becomes 1; only the id and status are written.
        update.setStatus(tagRuleEntity.getStatus() == 1 ? 0 : 1);
        tagRuleMapper.updateByPrimaryKeySelective(update);

        return BaseJsonVo.success("保存成功");
    }

    @Override
    public BaseJsonVo deleteRule(Integer ruleId) {
        // Reports success whether or not a row with this id existed.
        tagRuleMapper.deleteByPrimaryKey(ruleId);
        return BaseJsonVo.success("删除成功");
    }

    @Override
    public BaseJsonVo deleteRuleByGroupId(Integer groupId) {
        TagRuleEntity query = new TagRuleEntity();
        query.setGroupId(groupId);

        // Deletes the group's rules one by one by id; an empty group returns success with nothing
        // deleted.
        List<TagRuleEntity> list = tagRuleMapper.getList(query);
        if (list.size() > 0) {
            list.forEach(rule -> {
                tagRuleMapper.deleteByPrimaryKey(rule.getId());
            });
        }

        return BaseJsonVo.success("删除成功");
    }

    @Override
    @ReadThroughSingleCache(namespace = "UserGroupRuleService.getRuleVoList", expiration = 80)
    public BaseJsonVo<List<TagRuleVo>> getRuleVoList(@ParameterValueKeyProvider Integer groupId) {
        // Returns at most 999 rules, highest id first; PageHelper binds to the getList call below.
        Page<TagRuleEntity> page = PageHelper.startPage(1, 999);
        page.setOrderBy("ID desc");
        TagRuleEntity query = new TagRuleEntity();
        query.setGroupId(groupId);
        List<TagRuleEntity> list = tagRuleMapper.getList(query);
        List<TagRuleVo> tagRuleVos = new ArrayList<>();
        for (TagRuleEntity tagRuleEntity : list) {
            TagRuleVo tagRuleVo = new TagRuleVo();
            BeanUtils.copyProperties(tagRuleEntity, tagRuleVo);
            // conditionName comes from the rule type's enum name, and statusName comes from status
            // 1 versus any other value.
            tagRuleVo.setConditionName(RuleTypeEnum.getName(tagRuleEntity.getRuleType()));
            tagRuleVo.setStatusName(tagRuleEntity.getStatus() == 1 ? "已启用" : "未启用");
            tagRuleVos.add(tagRuleVo);
        }
        return BaseJsonVo.success(tagRuleVos);
    }

    @Override
    public BaseJsonVo saveRule(TagRuleEntity tagRuleEntity) {
        // Both a null id and id 0 count as new, so the rule is inserted with the current time and
        // status 1; an existing id is updated selectively and reports success whatever the row
        // count.
        if (tagRuleEntity.getId() != null && tagRuleEntity.getId() != 0) {
            tagRuleMapper.updateByPrimaryKeySelective(tagRuleEntity);
            return BaseJsonVo.success("保存成功!");
        } else {
            tagRuleEntity.setCreateTime(DateUtils.now());
            tagRuleEntity.setStatus(1);
            return tagRuleMapper.insert(tagRuleEntity) > 0 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
        }
    }

    @Override
    public BaseJsonVo saveRule(List<TagRuleEntity> list) {
        if (list == null || list.size() < 1)
            return BaseJsonVo.success("保存成功!");

        //删除原来组里面的所有数据
        userInterface.deleteUser(list.get(0).getGroupId());

        // Collects the distinct tag ids; HashSet order is unspecified, so rows of different tags
        // may be inserted in any order.
        Set<Integer> tagSet = new HashSet<>(list.stream().map(TagRuleEntity::getTagId).collect(Collectors.toList()));

        for (Integer tagId : tagSet) {
            List<TagRuleEntity> tempList = list.stream().filter(tagRuleEntity -> tagRuleEntity.getTagId().equals(tagId)).collect(Collectors.toList());

            TagEntity tagEntity = tagInterface.getTagEntityByTagId(tagId);
            // Every rule starts as DONE; only tags with a SQL template change this below.
            tempList.forEach(tagRuleEntity -> {
                tagRuleEntity.setExecStatus(ExecStatusEnum.DONE.getValue());
                logger.info(tagRuleEntity.toString());
            });
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                // getExecSQL receives all of this tag's rules at once, so a tag with rules A1 and
                // A2 stores the combined SQL on A1 as UNDO, while A2 stays DONE with an empty SQL.
                tempList.get(0).setResultSql(ruleUserContext.getExecSQL(tempList, tagEntity));
                tempList.get(0).setExecStatus(ExecStatusEnum.UNDO.getValue());
                logger.info("解析后的sql:{}", tempList.get(0).getResultSql());
                if (tempList.size() > 1) {
                    for (int i = 1; i < tempList.size(); i++) {
                        tempList.get(i).setExecStatus(ExecStatusEnum.DONE.getValue());
                        tempList.get(i).setResultSql("");
                    }
                }

            }
            // Each rule of the tag is inserted as a new row with status 1 and the current time.
            for (TagRuleEntity tagRuleEntity : tempList) {
                logger.info(tagRuleEntity.toString());
                tagRuleEntity.setCreateTime(DateUtils.now());
                tagRuleEntity.setStatus(1);
                tagRuleMapper.insert(tagRuleEntity);
            }
        }

        return BaseJsonVo.success("保存成功!");
    }
}
