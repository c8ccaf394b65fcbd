/*
 * Service contract for login and session needs: finding users by id, name or mobile, stamping
 * login and access times, storing passwords, building menus, and editing role resource rows.
 * UserRealm calls getSysUser4name for every login.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.authority.entity.MallRoleResourceEntity;
import cc.mirifen.authority.entity.MallUserEntity;

import java.util.List;

public interface SysUserInterface {
    MallUserEntity getMallUser(String userId);

    /**
     * Must return null when no user matches, because UserRealm turns null into
     * UnknownAccountException.
     */
    MallUserEntity getSysUser4name(String userName);

    MallUserEntity getMallUserByMobile(String mobile);

    void updateUserAccessTime(String userId);

    void updateUserLoginTime(String userId);

    /** 保存密码（已签名）并记下修改时间 */
    void updateSysUserPwd(String userId, String password);

    /** 用户角色授予的菜单，btnShow 为 "1" 时含按钮 */
    List<MallResourceEntity> getSysUserMenu(String userId, String serviceId, String btnShow);

    /** 企业微信网页授权：用 code 换取企业微信 userid，找到 qwUserId 相同的用户；找不到返回 null */
    MallUserEntity loginQw(String code, String state, String scope);

    /** 角色添加一个资源 */
    void saveRoleResource(MallRoleResourceEntity roleResource);

    /** 按行id删除角色的一个资源 */
    void deleteRoleResource(int id);

    /** 启用（status 1）的用户 */
    List<MallUserEntity> getSysUserListByStatus();
}
