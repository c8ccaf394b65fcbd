/*
 * Service contract for role data permissions. It edits rows one at a time or in bulk by role and
 * type, and answers which data ids a user's roles grant, as implemented by MallRoleDataService.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallRoleDataEntity;

import java.util.List;
import java.util.Map;

/**
 * 角色的数据权限（/role）
 */
public interface MallRoleDataInterface {
    void deleteRoleDatas(Integer roleId, Integer dataType);

    void saveRoleData(MallRoleDataEntity roleData);

    void deleteRoleData(int id);

    List<MallRoleDataEntity> getMallRoleDataList(Integer roleId, int dataType);

    /**
     * 用户启用的角色的数据权限：数据类型 → 数据id（"0" 为全部）；
     * pageRouterUrl 不为空时只算拥有该页面的角色，dataType 为空不限类型
     */
    Map<Integer, List<String>> getRoleDataRight(String userId, String pageRouterUrl, Integer dataType);
}
