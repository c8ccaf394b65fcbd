/*
 * Serves user accounts and user-role links by delegating to the user mapper and the user-role
 * mapper. It returns results as PageHelper pages, plain entities or BaseJsonVo responses. On
 * create, and on an update that carries a non-empty password, the password is replaced by an MD5
 * signature with UserRealm.SALT. The password is blanked on entities returned by the unpaged
 * listing and the employee lookup. Each paged method calls PageHelper.startPage directly before
 * the one mapper query it should page.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.Repository.shiro.UserRealm;
import cc.mirifen.authority.dao.MallUserMapper;
import cc.mirifen.authority.dao.MallUserRoleMapper;
import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.MallUserEntityVo;
import cc.mirifen.authority.entity.MallUserRoleEntity;
import cc.mirifen.authority.iservice.MallUserInterface;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.sign.MD5;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MallUserService extends BaseService<MallUserEntity, String> implements MallUserInterface {
    @Resource
    private MallUserMapper mallUserMapper;
    @Resource
    private MallUserRoleMapper mallUserRoleMapper;

    @Override
    public PageInfo<MallUserEntityVo> getMallUserList(int pageNum, int pageSize, String userName, String userNick, Integer platformGroupId) {
        // startPage binds paging to the next query run on this thread, so the mapper call must
        // follow with nothing in between; pageNum 2 and pageSize 20 return rows 21 to 40, and
        // PageInfo also carries the total count.
        PageHelper.startPage(pageNum, pageSize);
        return new PageInfo<>(mallUserMapper.getMallUserList(userName, userNick, platformGroupId));
    }

    @Override
    public String getDingDingDeptNames(String userId) {
        return mallUserMapper.getDingDingDeptNames(userId);
    }

    @Override
    public BaseJsonVo saveMallUser(MallUserEntityVo user) {
        // Name and password are both required. If either is empty, a parameter error is returned
        // before any database call.
        if (StringUtils.isEmpty(user.getUserName()) || StringUtils.isEmpty(user.getPassword())) {
            return BaseJsonVo.paramError("用户名和密码不能为空");
        }
        MallUserEntity query = new MallUserEntity();
        query.setUserName(user.getUserName());
        // Uniqueness is checked with a separate query before the insert, so it only covers names
        // already stored at that moment.
        if (mallUserMapper.existsByEntity(query) > 0) {
            return BaseJsonVo.error("用户名已存在");
        }
        // Any userId supplied by the caller is overwritten with a generated one, so this path
        // always creates a new row.
        user.setUserId(RandomUtils.generateId());
        // The raw password is replaced by its salted MD5 signature before the insert, so the row
        // holds the signed value.
        user.setPassword(MD5.sign(UserRealm.SALT, user.getPassword()));
        mallUserMapper.insertSelective(user);
        return BaseJsonVo.success(user.getUserId());
    }

    @Override
    public BaseJsonVo updateMallUser(MallUserEntity user) {
        // An empty password becomes null, so the selective update leaves the stored signature as
        // it is. A non-empty password is signed with the same salt as on create.
        user.setPassword(StringUtils.isEmpty(user.getPassword()) ? null : MD5.sign(UserRealm.SALT, user.getPassword()));
        // An update count of 0 means no row has this userId, which is reported as a
        // user-does-not-exist error.
        return mallUserMapper.updateByPrimaryKeySelective(user) > 0 ? BaseJsonVo.success(user.getUserId()) : BaseJsonVo.error("用户不存在");
    }

    @Override
    public MallUserEntity getMallUser(String userId) {
        return mallUserMapper.selectByPrimaryKey(userId);
    }

    @Override
    public PageInfo<Map<String, Object>> getMallUserRoleList(int pageNum, int pageSize, String userId) {
        // Same paging rule as getMallUserList: startPage applies to this one role query.
        PageHelper.startPage(pageNum, pageSize);
        return new PageInfo<>(mallUserRoleMapper.getUserRoleList(userId));
    }

    @Override
    public void deleteByUserId(String userId) {
        mallUserRoleMapper.deleteByUserId(userId);
    }

    @Override
    public void saveUserRole(MallUserRoleEntity userRole) {
        mallUserRoleMapper.insertSelective(userRole);
    }

    @Override
    public void deleteUserRole(int id) {
        mallUserRoleMapper.deleteByPrimaryKey(id);
    }

    @Override
    public BaseJsonVo getBaseUserList(Integer type, String classId, String name) {
        // Only name narrows the search. Each user becomes a LinkedHashMap, so the JSON keys keep
        // the order userId, userName, userNick and no other entity field is sent.
        return BaseJsonVo.success(mallUserMapper.searchUsers(name, false, true).stream().map(u -> {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("userId", u.getUserId());
            option.put("userName", u.getUserName());
            option.put("userNick", u.getUserNick());
            return option;
        }).collect(Collectors.toList()));
    }

    @Override
    public List<MallUserEntity> getAllSysUserWithoutPage(String nameOrEmail) {
        List<MallUserEntity> list = mallUserMapper.searchUsers(nameOrEmail, true, false);
        // Passwords are cleared on every returned entity before the list leaves the service.
        list.forEach(u -> u.setPassword(null));
        return list;
    }

    @Override
    public List<Map<String, Object>> getDeparts() {
        return mallUserMapper.getDeparts();
    }

    @Override
    public BaseJsonVo getUserNickName(String userId) {
        // An empty id skips the query and yields the same not-found error as an unknown id.
        MallUserEntity user = StringUtils.isEmpty(userId) ? null : mallUserMapper.selectByPrimaryKey(userId);
        return user == null ? BaseJsonVo.error("用户不存在") : BaseJsonVo.success(user.getUserNick());
    }

    @Override
    public List<Map<String, Object>> getAllUserOptionList(Integer financialDeptId) {
        return mallUserMapper.getUserOptions(financialDeptId);
    }

    @Override
    public List<Integer> getSysUserRoleList(String userId) {
        MallUserRoleEntity query = new MallUserRoleEntity();
        query.setUserId(userId);
        // Only the role id of each user-role row is kept, in mapper order; a user with no roles
        // gets an empty list.
        return mallUserRoleMapper.getList(query).stream().map(MallUserRoleEntity::getRoleId).collect(Collectors.toList());
    }

    @Override
    public BaseJsonVo getDistributorUser(String employeeId) {
        MallUserEntity query = new MallUserEntity();
        query.setEmployeeId(employeeId);
        // The lookup by employeeId runs only when the id is non-empty; otherwise user stays null
        // and the not-found error follows.
        MallUserEntity user = StringUtils.isEmpty(employeeId) ? null : mallUserMapper.getSingle(query);
        if (user == null) {
            return BaseJsonVo.error("用户不存在");
        }
        // The password is cleared before the entity is returned inside the response.
        user.setPassword(null);
        return BaseJsonVo.success(user);
    }
}
