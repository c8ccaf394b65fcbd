/*
 * Service contract behind user management. It covers paged user and user-role lists, creating and
 * updating users with signed passwords, role assignment, and lookups that feed dropdowns and other
 * systems. It extends BaseInterface keyed by the String userId, and several lookups return
 * BaseJsonVo or raw maps.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.MallUserEntityVo;
import cc.mirifen.authority.entity.MallUserRoleEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * 用户管理（/user）
 */
public interface MallUserInterface extends BaseInterface<MallUserEntity, String> {
    /** 登录名、昵称模糊查询；platformGroupId 为 0 不限公司 */
    PageInfo<MallUserEntityVo> getMallUserList(int pageNum, int pageSize, String userName, String userNick, Integer platformGroupId);

    /** 用户的钉钉部门名称，逗号分隔 */
    String getDingDingDeptNames(String userId);

    /** 新用户：生成 userId，密码签名后保存 */
    BaseJsonVo saveMallUser(MallUserEntityVo user);

    /** 只更新非空字段；带了密码则签名后保存 */
    BaseJsonVo updateMallUser(MallUserEntity user);

    MallUserEntity getMallUser(String userId);

    /** [{id, userId, roleId, roleName}] */
    PageInfo<Map<String, Object>> getMallUserRoleList(int pageNum, int pageSize, String userId);

    void deleteByUserId(String userId);

    void saveUserRole(MallUserRoleEntity userRole);

    void deleteUserRole(int id);

    /** 下拉框：启用的用户 [{userId, userName, userNick}]，登录名或昵称模糊查询；type、classId 不参与查询 */
    BaseJsonVo getBaseUserList(Integer type, String classId, String name);

    /** 登录名、昵称或邮箱模糊查询，不含密码 */
    List<MallUserEntity> getAllSysUserWithoutPage(String nameOrEmail);

    /** 钉钉部门 [{id, name}] */
    List<Map<String, Object>> getDeparts();

    /**
     * Wrapped in BaseJsonVo, unlike getMallUser, which returns the entity directly.
     */
    BaseJsonVo getUserNickName(String userId);

    /** 启用的用户 [{first:userId, second:昵称}]，financialDeptId 为空不限部门 */
    List<Map<String, Object>> getAllUserOptionList(Integer financialDeptId);

    /**
     * Returns role ids as Integers, matching MallUserRoleEntity.roleId.
     */
    List<Integer> getSysUserRoleList(String userId);

    /** 经销商员工id对应的用户，不含密码 */
    BaseJsonVo getDistributorUser(String employeeId);
}
