/*
 * Manages roles and their resource links through the role, role-resource and resource mappers.
 * Creation forces a database-generated id, and updates report a missing role when no row changes.
 * Listings are paged with PageHelper, and getUserRoleRight asks the resource mapper for a user's
 * rights on a page route of a given type.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.MallResourceMapper;
import cc.mirifen.authority.dao.MallRoleMapper;
import cc.mirifen.authority.dao.MallRoleResourceMapper;
import cc.mirifen.authority.entity.MallRoleEntity;
import cc.mirifen.authority.entity.MallRoleEntityVo;
import cc.mirifen.authority.entity.MallRoleResourceEntity;
import cc.mirifen.authority.iservice.SysRoleInterface;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SysRoleService implements SysRoleInterface {
    @Resource
    private MallRoleMapper mallRoleMapper;
    @Resource
    private MallRoleResourceMapper mallRoleResourceMapper;
    @Resource
    private MallResourceMapper mallResourceMapper;

    @Override
    public BaseJsonVo saveMallRole(MallRoleEntity role) {
        if (StringUtils.isEmpty(role.getRoleName())) {
            return BaseJsonVo.paramError("角色名称不能为空");
        }
        // The id is cleared so the insert always creates a row. The returned id is whatever the
        // insert leaves on the entity.
        role.setRoleId(null);
        mallRoleMapper.insertSelective(role);
        return BaseJsonVo.success(role.getRoleId());
    }

    @Override
    public BaseJsonVo updateMallRole(MallRoleEntity role) {
        // Zero updated rows means no role with that id, which is reported as an error.
        return mallRoleMapper.updateByPrimaryKeySelective(role) > 0 ? BaseJsonVo.success(role.getRoleId()) : BaseJsonVo.error("角色不存在");
    }

    @Override
    public PageInfo<MallRoleEntityVo> getMallRoleList(int pageNum, int pageSize, String roleName, Integer platformGroupId, String userId) {
        // startPage pages only the next query, so getMallRoleList must be the call that follows
        // it.
        PageHelper.startPage(pageNum, pageSize);
        return new PageInfo<>(mallRoleMapper.getMallRoleList(roleName, platformGroupId, userId));
    }

    @Override
    public List<MallRoleEntity> getAllRoles() {
        return mallRoleMapper.getList(new MallRoleEntity());
    }

    @Override
    public BaseJsonVo getRoleResources(Integer roleId) {
        // A null roleId returns a parameter error without querying.
        if (roleId == null) {
            return BaseJsonVo.paramError("roleId不能为空");
        }
        MallRoleResourceEntity query = new MallRoleResourceEntity();
        query.setRoleId(roleId);
        return BaseJsonVo.success(mallRoleResourceMapper.getList(query));
    }

    @Override
    public void deleteRoleResource(Integer roleId) {
        // Removes every resource link of the role; the role row itself stays.
        mallRoleResourceMapper.deleteByRoleId(roleId);
    }

    @Override
    public void deleteRole(int roleId) {
        mallRoleMapper.deleteRole(roleId);
    }

    @Override
    public BaseJsonVo getUserRoleRight(String userId, String pageRouterUrl, Integer rightType) {
        return BaseJsonVo.success(mallResourceMapper.getUserPageRights(userId, pageRouterUrl, rightType));
    }
}
