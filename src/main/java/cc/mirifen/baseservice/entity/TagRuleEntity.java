/*
 * One tag rule of a user group, with its comparison, value and generated SQL.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 用户组规则：resultSql 为生成的选人SQL，execStatus 见 ExecStatusEnum
 */
@Data
public class TagRuleEntity implements Serializable {
    private Integer id;
    private Integer groupId;
    private Integer tagId;
    private String tagName;
    private Integer ruleType;
    private String ruleValue;
    private String resultSql;
    private Integer status;
    private Integer execStatus;
    private Date createTime;

    /** SQL 规则没有条件类型，按 0 处理 */
    public Integer getRuleType() {
        return ruleType == null ? 0 : ruleType;
    }
}
