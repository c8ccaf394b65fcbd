/*
 * Serves the /user HTTP endpoints for system users: paged listing, create or update, password
 * change, role assignment, and several lookup lists. Each handler hands its work to the injected
 * MallUserInterface and either wraps the result with BaseJsonVo.success or returns the service's
 * own BaseJsonVo unchanged. Handlers that call the inherited getUser() depend on the logged-in
 * user, and getMallUserList scopes its query by that user's platform group. Both paged user
 * listings clear every row's password before the page is returned.
 */
package cc.mirifen.baseservice.controller.auth;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.MallUserEntityVo;
import cc.mirifen.authority.entity.MallUserRoleEntity;
import cc.mirifen.authority.iservice.MallUserInterface;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.utils.sign.MD5;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/user")

public class SysUserManageBaseController extends AuthBaseController {

    /**
     * Spring-injected service that every handler here delegates to; the controller keeps no other
     * state of its own.
     */
    @Autowired
    MallUserInterface mallUserInterface;

    /**
     * 获取用户列表
     *
     * @return
     */
    @RequestMapping(value = "/getMallUserList")
    @ResponseBody
    public BaseJsonVo getMallUserList(PageForm pageForm, String userName, String userNick) throws AuthorizeException {
        MallUserEntity user = this.getUser();
        // Page number and size come from the form, and the query is limited to the caller's
        // platform group rather than one taken from the request.
        PageInfo<MallUserEntityVo> pageInfo = mallUserInterface.getMallUserList(pageForm.getCurrentPage(), pageForm.getPageSize(),userName,userNick,user.getPlatformGroupId());
        log.info("getMallUserList:{}", pageInfo.getList().size());
        // Each row is enriched after the query: password removed, group and platform names
        // resolved through inherited helpers, and one extra department lookup per user, so the
        // number of service calls grows with the page size.
        pageInfo.getList().forEach(userVo -> {
            userVo.setPassword(null);
            userVo.setPlatformGroupName(this.getUserValidPlatFormGroupName(userVo.getPlatformGroupId()));
            userVo.setPlatformNames(this.getUserPlatFormNames(userVo.getPlatformGroupId(), userVo.getPlatformId()));
            //设置部门名称
            String deptName = mallUserInterface.getDingDingDeptNames(userVo.getUserId());
            log.info("deptName:{}", deptName);
            // The dingdingDeptId field is overwritten with the department names string returned by
            // the service, not with ids.
            userVo.setDingdingDeptId(deptName);
        });

        return BaseJsonVo.success(pageInfo);
    }

    /**
     * 新建用户、更新用户信息
     *
     * @return
     */
    @RequestMapping(value = "/saveOrUpdateMallUser")
    @ResponseBody
    public BaseJsonVo saveMallUser(MallUserEntityVo mallUserEntity) throws AuthorizeException {
        // A list such as ["3","7"] becomes platformId "3,7"; a null or empty list leaves
        // platformId as submitted.
        if (mallUserEntity.getPlatformIds() != null && mallUserEntity.getPlatformIds().size() > 0) {
            mallUserEntity.setPlatformId(String.join(",", mallUserEntity.getPlatformIds()));
        }
        // An empty userId marks a new user, so it goes to save; any other value goes to update,
        // and the service's response is returned as is.
        if (StringUtils.isEmpty(mallUserEntity.getUserId())) {
            return mallUserInterface.saveMallUser(mallUserEntity);
        } else {
            return mallUserInterface.updateMallUser(mallUserEntity);
        }
    }

    /**
     * @param oldPassword
     * @param newPassword
     * @return cc.mirifen.framework.common.vo.BaseJsonVo
     * @Description: 更新用户密码
     */
    @RequestMapping(value = "/updatePassWord")
    @ResponseBody
    public BaseJsonVo updatePassWord(String oldPassword, String newPassword) throws AuthorizeException {
        // Both fields are required before the stored user is loaded.
        if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword)) {
            return BaseJsonVo.paramError("密码不能为空");
        }

        // The record is reloaded by the logged-in user's id, so a caller can only change their own
        // password.
        MallUserEntity user = mallUserInterface.getMallUser(getUser().getUserId());
        // The old password is checked by signing it with MD5.sign under the fixed key "mirifen"
        // and comparing it with the stored value.
        if (!MD5.sign("mirifen", oldPassword).equals(user.getPassword())) {
            return BaseJsonVo.paramError("老密码不正确");
        }
        // The new password is passed to updateMallUser as received, and the change time is stamped
        // for later checks.
        user.setPassword(newPassword);
        user.setLastUpdatePassTime(new Date());
        return mallUserInterface.updateMallUser(user);
    }

    /**
     * 获取用户角色列表
     *
     * @return
     */
    @RequestMapping(value = "/getMallUserRoleList")
    @ResponseBody
    public BaseJsonVo getMallUserRoleList(PageForm pageForm, String userId) throws AuthorizeException {
        return BaseJsonVo.success(mallUserInterface.getMallUserRoleList(pageForm.getCurrentPage(), pageForm.getPageSize(),userId));
    }

    /**
     * 新建用户角色、更新用户角色
     *
     * @return
     */
    @RequestMapping(value = "/saveUserRole")
    @ResponseBody
    public BaseJsonVo saveUserRole(String userId,String roleIds) throws AuthorizeException {
        if(StringUtils.isEmpty(userId)) {
            return BaseJsonVo.paramError("参数错误");
        }
        // An empty roleIds changes nothing and still reports success.
        if(StringUtils.isNotEmpty(roleIds)){
            List<String> ls = Arrays.asList(roleIds.split(","));
            if(ls!=null&&ls.size()>0) {
                // Existing roles are deleted first, so "2,5" replaces the user's roles with
                // exactly roles 2 and 5 instead of adding to them.
                mallUserInterface.deleteByUserId(userId);
                ls.forEach(o -> {
                    MallUserRoleEntity mallUserRoleEntity = new MallUserRoleEntity();
                    // A non-numeric entry throws NumberFormatException at this point, after the
                    // old roles are deleted and the earlier entries are saved.
                    mallUserRoleEntity.setRoleId(Integer.valueOf(o));
                    mallUserRoleEntity.setUserId(userId);
                    mallUserInterface.saveUserRole(mallUserRoleEntity);
                });
            }
        }
        return  BaseJsonVo.success("");
    }

    /**
     * @Description: 删除用户角色
     * @return
     */
    @RequestMapping(value = "/deleteUserRole")
    @ResponseBody
    public BaseJsonVo deleteUserRole(int id){
        // The id identifies a single user-role link, not a user.
        mallUserInterface.deleteUserRole(id);
        return  BaseJsonVo.success("");
    }

    /**
     * 校验参数，不返回数据
     * @param userName
     * @param userNick
     * @return
     */
    @RequestMapping(value = "/getMainDataUsers")
    @ResponseBody
    public BaseJsonVo getMainDataUsers(String userName, String userNick){
        // Only checks that both inputs are present; the split result is discarded and success
        // carries null data.
        if(StringUtils.isEmpty(userName)) return BaseJsonVo.error("请在用户登录名的地方输入一组classId，逗号隔开");
        if(StringUtils.isEmpty(userNick)) return BaseJsonVo.error("请在用户昵称的地方输入一组用户ID，逗号隔开");
        userNick.split(",");
        return BaseJsonVo.success(null);
    }

    /**
     * 获取所有用户列表，供下拉框查看
     * @param classId
     * @param type
     * @param name
     * @return
     * @throws AuthorizeException
     */
    @RequestMapping(value = "/getUserListForDorpbox")
    @ResponseBody
    public BaseJsonVo getUserListForDorpbox(String classId,Integer type,String name) throws AuthorizeException{
        // A null type is sent as 0, and the second service argument is always an empty string.
        type = type==null?0:type;
        return mallUserInterface.getBaseUserList(type,"",name);
    }


    /**
     * Returns every matching user in one unpaged result, filtered by the nameOrEmail text.
     */
    @RequestMapping(value = "/getAllSysUserWithoutPage")
    @ResponseBody
    public BaseJsonVo getAllSysUserWithoutPage(String nameOrEmail) throws AuthorizeException {
        return BaseJsonVo.success(mallUserInterface.getAllSysUserWithoutPage(nameOrEmail));
    }

    /**
     * Wraps the service's department list in a success response.
     */
    @RequestMapping(value = "/getDeparts")
    @ResponseBody
    public BaseJsonVo getDeparts() throws AuthorizeException {
        return BaseJsonVo.success(mallUserInterface.getDeparts());
    }

    /**
     * The service builds the full response, including its error cases.
     */
    @RequestMapping(value = "/getUserNickName")
    @ResponseBody
    public BaseJsonVo getUserNickName(String userId) throws AuthorizeException {
        return mallUserInterface.getUserNickName(userId);
    }

    @RequestMapping(value = "/getMallUserPageList")
    @ResponseBody
    public BaseJsonVo getMallUserPageList(PageForm pageForm,  String userNick) throws AuthorizeException {
        // The returned user is not kept; the call matters only for what getUser does or throws.
        this.getUser();
        MallUserEntityVo mallUserEntity=new MallUserEntityVo();
        // The nick filter is set only when it is non-empty; otherwise a blank entity is passed as
        // the criteria.
        if (StringUtils.isNotEmpty(userNick)) {
            mallUserEntity.setUserNick(userNick);
        }
        PageInfo<MallUserEntity> pageInfo = mallUserInterface.getPageList(pageForm.getCurrentPage(), pageForm.getPageSize(), mallUserEntity);
        // Passwords are cleared the same way as in getMallUserList.
        pageInfo.getList().forEach(userEntity->userEntity.setPassword(null));
        return BaseJsonVo.success(pageInfo);
    }


    /**
     * @return
     * @see cc.mirifen.authority.iservice.MallUserInterface#getAllUserOptionList(Integer)
     * 获取全部用户作为选项，按财务总账部门区分
     */
    @RequestMapping(value = "/getAllUserOptionList")
    @ResponseBody
    public BaseJsonVo getAllUserOptionList(Integer financialDeptId) {
        // financialDeptId, which may be null, is forwarded unchanged to select which users become
        // options.
        return BaseJsonVo.success(mallUserInterface.getAllUserOptionList(financialDeptId));
    }

    /**
     * 获取用户的部门和角色信息
     *
     * @param userId
     * @return BaseJsonVo
     */
    @RequestMapping(value = "/getUserRoleAndDept")
    @ResponseBody
    public BaseJsonVo getUserRoleAndDept(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return BaseJsonVo.error("参数为空");
        }

        // Roles are read before the user's existence is checked, so a missing user still costs
        // this lookup before the error is returned.
        List<Integer> roles = mallUserInterface.getSysUserRoleList(userId);
        Map<String, Object> result = new HashMap<>();
        result.put("roleIds", roles);

        MallUserEntity userEntity = mallUserInterface.getMallUser(userId);
        if (null == userEntity) {
            return BaseJsonVo.error("用户不存在");
        }

        // The stored value is a comma list of numeric ids: "3,,9" gives [3, 9] because empty
        // pieces are skipped, and an empty field leaves the deptIds key out entirely.
        if (StringUtils.isNotEmpty(userEntity.getDingdingDeptId())) {
            String[] deptIds = userEntity.getDingdingDeptId().split(",");
            List<Integer> deptIdList = new ArrayList<>();
            for (String deptId : deptIds) {
                if (StringUtils.isEmpty(deptId)) continue;
                // A non-numeric piece throws NumberFormatException here instead of returning an
                // error response.
                deptIdList.add(Integer.valueOf(deptId));
            }
            result.put("deptIds", deptIdList);
        }

        return BaseJsonVo.success(result);
    }


    /**
     * 查询经销商用户
     *
     * @param employeeId
     * @return cc.mirifen.framework.common.vo.BaseJsonVo
     */
    @RequestMapping(value = "/getDistributorUser")
    @ResponseBody
    public BaseJsonVo getDistributorUser(String employeeId) {
        // The service's response is returned unchanged.
        return mallUserInterface.getDistributorUser(employeeId);
    }

}
