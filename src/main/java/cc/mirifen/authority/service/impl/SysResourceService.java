/*
 * Maintains resources and resource groups: it creates and updates resources, serves paged resource
 * listings, handles group CRUD, and replaces a group's user and relation links. Every resource
 * listing goes through mallResourceMapper.getResourceList with different filter arguments, and
 * each paged method calls PageHelper.startPage just before that single query. The two link-saving
 * methods delete a group's existing links first, then insert the cleaned id list, so each call
 * replaces the whole set.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.MallResourceGroupMapper;
import cc.mirifen.authority.dao.MallResourceMapper;
import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.authority.entity.MallResourceGroupEntity;
import cc.mirifen.authority.iservice.SysResourceInterface;
import cc.mirifen.baseservice.dao.MallSystemMapper;
import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SysResourceService implements SysResourceInterface {
    @Resource
    private MallResourceMapper mallResourceMapper;
    @Resource
    private MallResourceGroupMapper mallResourceGroupMapper;
    @Resource
    private MallSystemMapper mallSystemMapper;

    @Override
    public BaseJsonVo saveMallResource(MallResourceEntity resource) {
        if (StringUtils.isEmpty(resource.getResourceName())) {
            return BaseJsonVo.paramError("资源名称不能为空");
        }
        // The id is cleared so the insert always creates a row. The returned id is whatever the
        // insert leaves on the entity.
        resource.setResourceId(null);
        mallResourceMapper.insertSelective(resource);
        return BaseJsonVo.success(resource.getResourceId());
    }

    @Override
    public BaseJsonVo updateMallResource(MallResourceEntity resource) {
        // Zero updated rows means no resource with that id, which is reported as a does-not-exist
        // error.
        return mallResourceMapper.updateByPrimaryKeySelective(resource) > 0 ? BaseJsonVo.success(resource.getResourceId()) : BaseJsonVo.error("资源不存在");
    }

    @Override
    public PageInfo<MallResourceEntity> getMallResourceList(int pageNum, int pageSize, String resourceName, Integer roleId) {
        PageHelper.startPage(pageNum, pageSize);
        // Type and the third filter are passed as null, so only name and roleId narrow this
        // listing.
        return new PageInfo<>(mallResourceMapper.getResourceList(resourceName, null, null, roleId));
    }

    @Override
    public List<MallSystemEntity> getBaseSystem() {
        return mallSystemMapper.getList(new MallSystemEntity());
    }

    @Override
    public PageInfo<MallResourceEntity> getMallParentResourceList(int pageNum, int pageSize, String resourceName, Integer resourceType, Integer roleId) {
        PageHelper.startPage(pageNum, pageSize);
        // Same query as getMallResourceList, but with the third argument fixed to 0 and
        // resourceType passed through.
        return new PageInfo<>(mallResourceMapper.getResourceList(resourceName, resourceType, 0, roleId));
    }

    @Override
    public PageInfo<MallResourceEntity> getMallleafResourceList(int pageNum, int pageSize, Integer resourceId, Integer roleId) {
        PageHelper.startPage(pageNum, pageSize);
        // Here resourceId fills the third argument, and name and type are null.
        return new PageInfo<>(mallResourceMapper.getResourceList(null, null, resourceId, roleId));
    }

    @Override
    public PageInfo<MallResourceGroupEntity> getResourceGroupList(int pageNum, int pageSize, Integer resourceId) {
        PageHelper.startPage(pageNum, pageSize);
        // Paging applies to the query inside getAllResourceGroups because it is the first query
        // run after startPage.
        return new PageInfo<>(getAllResourceGroups(resourceId));
    }

    @Override
    public BaseJsonVo getResourceGroupUsers(Integer groupId) {
        if (groupId == null) {
            return BaseJsonVo.paramError("groupId不能为空");
        }
        return BaseJsonVo.success(mallResourceGroupMapper.getGroupUsers(groupId));
    }

    @Override
    public MallResourceGroupEntity saveResourceGroup(MallResourceGroupEntity group) {
        // A null or zero id is treated as new: the id is cleared and the insert generates one.
        // Otherwise a selective update runs and its row count is ignored. The same entity is
        // returned in both cases.
        if (group.getGroupId() == null || group.getGroupId() == 0) {
            group.setGroupId(null);
            mallResourceGroupMapper.insertSelective(group);
        } else {
            mallResourceGroupMapper.updateByPrimaryKeySelective(group);
        }
        return group;
    }

    @Override
    public int saveResourceGroupUser(Integer groupId, String[] userIds) {
        // Old links are deleted before inserting, so an array that cleans down to nothing clears
        // the group and returns 0 without an insert call.
        mallResourceGroupMapper.deleteGroupUsers(groupId);
        List<String> ids = nonBlank(userIds);
        return ids.isEmpty() ? 0 : mallResourceGroupMapper.insertGroupUsers(groupId, ids);
    }

    @Override
    public int saveResourceGroupRelations(Integer groupId, String[] relations) {
        mallResourceGroupMapper.deleteRelations(groupId);
        List<String> ids = nonBlank(relations);
        return ids.isEmpty() ? 0 : mallResourceGroupMapper.insertRelations(groupId, ids);
    }

    private static List<String> nonBlank(String[] ids) {
        // Trims each id, drops empty ones and drops duplicates while keeping first-seen order; ["
        // a", "b ", "", "a"] becomes [a, b]. The array and its elements must be non-null, since
        // trim is called on each one.
        return Arrays.stream(ids).map(String::trim).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
    }

    @Override
    public int delResourceGroup(Integer groupId) {
        // The group's links are removed before its row. The result is the row delete count, which
        // is 0 for an unknown group.
        mallResourceGroupMapper.deleteGroupLinks(groupId);
        return mallResourceGroupMapper.deleteByPrimaryKey(groupId);
    }

    @Override
    public List<MallResourceGroupEntity> getAllResourceGroups(Integer resourceId) {
        MallResourceGroupEntity query = new MallResourceGroupEntity();
        query.setResourceId(resourceId);
        // With a null resourceId, that field stays unset on the query entity.
        return mallResourceGroupMapper.getList(query);
    }

    @Override
    public List<MallResourceGroupEntity> getResourceVisibleGroups(Integer resourceId, Integer groupId) {
        return mallResourceGroupMapper.getVisibleGroups(resourceId, groupId);
    }

    @Override
    public boolean checkResource(String userId, String resourceCode) {
        // True when the mapper counts at least one matching row for this user and resource code.
        return mallResourceMapper.countUserResource(userId, resourceCode) > 0;
    }

    @Override
    public MallResourceEntity getMallResource(String pagePath) {
        return mallResourceMapper.getResourceByPage(pagePath);
    }

    @Override
    public MallResourceEntity getMallResource(Integer id) {
        return mallResourceMapper.selectByPrimaryKey(id);
    }
}
