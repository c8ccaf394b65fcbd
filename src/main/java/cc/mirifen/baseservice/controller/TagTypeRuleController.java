/*
 * Manages tag type rules through TagTypeRuleInterface: save, filtered listing and delete by id,
 * plus a list of rule classes read from RuleTypeEnum without any service call.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.entity.TagTypeRuleEntity;
import cc.mirifen.baseservice.entity.TagTypeRuleQueryVo;
import cc.mirifen.baseservice.service.TagTypeRuleInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ruleType")
public class TagTypeRuleController extends BaseController{
    @Autowired
    private TagTypeRuleInterface tagTypeRuleInterface;

    @RequestMapping("/save")
    public BaseJsonVo save(TagTypeRuleEntity tagTypeRuleEntity){
       return tagTypeRuleInterface.saveTypeRule(tagTypeRuleEntity);
    }

    @RequestMapping("/getRuleTypeList")
    public BaseJsonVo getRuleTypeList(TagTypeRuleQueryVo tagTypeRuleQueryVo){
         return BaseJsonVo.success(tagTypeRuleInterface.getRuleTypeList(tagTypeRuleQueryVo));
    }

    @RequestMapping("/getRuleClassList")
    public BaseJsonVo getRuleClassList(){
        return BaseJsonVo.success(RuleTypeEnum.getList());
    }

    @RequestMapping("/delete")
    public BaseJsonVo delete(Integer id){
        // The delete result is not checked; unless the service throws, the endpoint answers
        // success with an empty string for any id, null included.
        tagTypeRuleInterface.delete(id);
        return BaseJsonVo.success("");
    }
}
