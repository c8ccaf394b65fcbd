/*
 * Handles /groupRule endpoints for tags, tag options and the rules that link tags to user groups.
 * Most methods forward their parameters to the tag, tag-option, tag-type-rule or group-rule
 * service and wrap the result. saveGroupRuleList replaces a group's whole rule set: it deletes the
 * existing rules, then saves the new list. saveGroupRule adds or saves one rule without touching
 * the group's others.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagOptionEntity;
import cc.mirifen.baseservice.entity.TagRuleDo;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.service.TagInterface;
import cc.mirifen.baseservice.service.TagOptionInterface;
import cc.mirifen.baseservice.service.TagTypeRuleInterface;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.ruleUser.RuleUserContext;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/groupRule")
public class UserGroupRuleController extends BaseController {

    @Autowired
    private UserGroupRuleInterface userGroupRuleInterface;

    @Autowired
    private TagInterface tagInterface;

    @Autowired
    private TagTypeRuleInterface tagTypeRuleInterface;

    @Autowired
    private RuleUserContext ruleUserContext;

    @Autowired
    private TagOptionInterface tagOptionInterface;

    @RequestMapping("/getTagOptionListByTagId")
    public BaseJsonVo getTagOptionListByTagId(Integer tagId, String name) {
        return BaseJsonVo.success(tagOptionInterface.getTagOptionListByTagId(tagId, name));
    }

    @RequestMapping("/getTagOption")
    public BaseJsonVo getTagOption(Integer tagId, String key) {
        return BaseJsonVo.success(tagOptionInterface.getTagOption(tagId, key));
    }

    @RequestMapping("/getTagTypeRuleListByTagType")
    public BaseJsonVo getTagTypeRuleListByTagType(Integer tagType) {
        return BaseJsonVo.success(tagTypeRuleInterface.getTagTypeRuleList(tagType));
    }

    @RequestMapping("/getTagTypeRuleList")
    public BaseJsonVo getTagTypeRuleList(Integer groupId) {
        return BaseJsonVo.success(tagTypeRuleInterface.getTagTypeRuleList());
    }

    @RequestMapping("/getSelectTagTypeRuleList")
    public BaseJsonVo getSelectTagTypeRuleList(Integer groupId) {
        return BaseJsonVo.success(userGroupRuleInterface.getTagRuleDoListByGroupId(groupId));
    }

    @RequestMapping("/getTagList")
    public BaseJsonVo getTagList(Integer pid) {
        return BaseJsonVo.success(tagInterface.getTagList(pid));
    }

    @RequestMapping("/deleteTag")
    public BaseJsonVo deleteTag(Integer tagId) {
        return BaseJsonVo.success(tagInterface.deleteTagById(tagId));
    }

    @RequestMapping("/getTagListVoList")
    public BaseJsonVo getTagListVoList(Integer groupId, Integer pid) {
        // Builds one response for a rule-editing screen: tags under pid, the rules already chosen
        // for groupId, and every tag-type rule.
        Map map = new HashMap<>();
        map.put("list", tagInterface.getTagListVoList(pid));
        map.put("selectList",  userGroupRuleInterface.getTagRuleDoListByGroupId(groupId));
        map.put("ruleList", tagTypeRuleInterface.getTagTypeRuleList());
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/saveTag")
    public BaseJsonVo saveTag(TagEntity tagEntity) {
        tagInterface.saveTag(tagEntity);
        return BaseJsonVo.success("保存成功");
    }

    @RequestMapping("/saveTagOption")
    public BaseJsonVo saveTagOption(String key, String value, Integer tagId) {
        // A new option always gets status 1 and the current time; its key and value come straight
        // from the request.
        TagOptionEntity tagOptionEntity = new TagOptionEntity();
        tagOptionEntity.setTagId(tagId);
        tagOptionEntity.setStatus(1);
        tagOptionEntity.setTagKey(key);
        tagOptionEntity.setTagValue(value);
        tagOptionEntity.setCreateTime(DateUtils.now());
        return tagOptionInterface.saveTagOptionEntity(tagOptionEntity);
    }

    @RequestMapping("/getRuleList")
    public BaseJsonVo getRuleList(Integer groupId) {
        return userGroupRuleInterface.getRuleVoList(groupId);
    }

    @RequestMapping("/deleteGroupRule")
    public BaseJsonVo deleteGroupRule(Integer groupId) {
        return userGroupRuleInterface.deleteRuleByGroupId(groupId);
    }

    @RequestMapping("/deleteRule")
    public BaseJsonVo deleteRule(int ruleId) {
        return userGroupRuleInterface.deleteRule(ruleId);
    }

    @RequestMapping("/saveGroupRule")
    public BaseJsonVo saveGroupRule(TagRuleDo tagRuleDo) {
        TagRuleEntity tagRuleEntity = new TagRuleEntity();
        // Saves one rule on its own, with no deletion of the group's other rules, unlike
        // saveGroupRuleList.
        BeanUtils.copyProperties(tagRuleDo, tagRuleEntity);
        return userGroupRuleInterface.saveRule(tagRuleEntity);
    }

    /**
     * Takes the rules as one URL-encoded JSON string, such as a single object or an array of them,
     * and replaces every rule of the group named by the first item.
     */
    @RequestMapping("/saveGroupRuleList")
    public BaseJsonVo saveGroupRuleList(String list) throws UnsupportedEncodingException {
        // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed '%'
        // sequence, so the text must be encoded to match.
        String items = URLDecoder.decode(list, "UTF-8");
        // a single rule object is wrapped into a JSON array
        if (!items.startsWith("[")) {
            // For example {"groupId":3} becomes [{"groupId":3}], so one parse call handles both
            // shapes.
            items = "[" + items + "]";
        }
        List<TagRuleDo> parmList = JsonUtils.getListByArray(TagRuleDo.class, items);
        // A null parse result or an empty array stops here, before any existing rule is deleted.
        if (parmList == null || parmList.size() == 0) {
            return BaseJsonVo.error("保存失败,规则为空");
        }
        // Only the first item's groupId picks the group whose rules are deleted; the items are
        // then all saved with whatever groupId each carries.
        userGroupRuleInterface.deleteRuleByGroupId(parmList.get(0).getGroupId());
        List<TagRuleEntity> tagRuleList = new ArrayList<>();
        for (TagRuleDo tagRuleDo : parmList) {
            TagRuleEntity tagRuleEntity = new TagRuleEntity();
            BeanUtils.copyProperties(tagRuleDo, tagRuleEntity);
            tagRuleList.add(tagRuleEntity);
        }
        userGroupRuleInterface.saveRule(tagRuleList);
        // The fixed reply says users are being imported and does not reflect what saveRule
        // returned.
        return BaseJsonVo.success("用户正在导入,请稍后刷新用户组列表查看进度.");
    }

    @RequestMapping("testimportLableUser")
    public BaseJsonVo testimportLableUser(Integer groupId) {
        // Saves a tag with a fixed id and a SQL template whose {source} placeholder is passed on
        // as written, then replies with a fixed message.
        TagEntity tagEntity = new TagEntity();
        tagEntity.setId(4);
        tagEntity.setTempSql("select CUSTOMER_ID from {source} where 1=1 and STATUS=1 ");
        tagInterface.saveTag(tagEntity);
        return BaseJsonVo.success("用户正在导入请稍后刷新用户组列表查看");
    }
}
