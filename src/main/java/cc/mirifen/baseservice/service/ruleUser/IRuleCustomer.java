/*
 * Contract for tag rule beans: given a tag and its rules, return the SQL text to run.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;

import java.util.List;

/**
 * 客群   生产执行的接口分别实现
 */
public  interface  IRuleCustomer {

    String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity);

}
