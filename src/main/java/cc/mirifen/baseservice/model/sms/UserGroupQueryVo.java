package cc.mirifen.baseservice.model.sms;

/**
 * 用户组列表查询（分页）
 */
public class UserGroupQueryVo extends QueryDTO {
}
