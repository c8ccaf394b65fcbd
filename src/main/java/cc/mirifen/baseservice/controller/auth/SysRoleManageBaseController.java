/*
 * Spring MVC controller under /role that manages roles through the role and role-data services. It
 * saves or updates roles, lists them, and replaces a role's resource grants and data-scope grants.
 * Data-scope options come from remote invokes (clue pool or distributor list), and
 * getMallRoleDataList reshapes them into id/name/sel rows marked against the role's stored grants.
 * A second group keeps a per-system, per-user test-author token in Redis: setTestAuthor writes it,
 * getTestAuthor and getControlSystems read it, and checkTestAuthor matches a presented token
 * against it.
 */
package cc.mirifen.baseservice.controller.auth;

import cc.mirifen.authority.apiInvoke.cms.DistributorInvoke;
import cc.mirifen.authority.apiInvoke.sales.ClueCleanInvoke;
import cc.mirifen.authority.entity.MallRoleDataEntity;
import cc.mirifen.authority.entity.MallRoleEntity;
import cc.mirifen.authority.entity.MallRoleEntityVo;
import cc.mirifen.authority.entity.MallRoleResourceEntity;
import cc.mirifen.authority.iservice.MallRoleDataInterface;
import cc.mirifen.authority.iservice.SysRoleInterface;
import cc.mirifen.authority.service.RoleDataType;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.baseservice.service.ISystemService;
import cc.mirifen.framework.common.enums.common.EnvironmentEnum;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/role")
public class SysRoleManageBaseController extends AuthBaseController {

    @Autowired
    private SysRoleInterface sysRoleInterface;


    @Autowired
    private MallRoleDataInterface roleDataInterface;

    @Autowired
    private ClueCleanInvoke clueCleanInvoke;

    @Autowired
    private DistributorInvoke distributorInvoke;

    @Autowired
    private RedisCacheUtil redisCacheUtil;


    /**
     * Compared with EnvironmentEnum.PRODUCT's value in isProduction, which sets how long
     * test-author tokens live.
     */
    @Value("${mirifen.environment}")
    private String environment;

    @Autowired
    private ISystemService systemService;

    /**
     * A roleId that is null or 0 means a new role and is sent to saveMallRole; any other id goes
     * to updateMallRole, and the service's result is returned unchanged.
     */
    @RequestMapping("/saveOrUpdateMallRole")
    @ResponseBody
    public BaseJsonVo saveOrUpdateMallRole(MallRoleEntity mallRoleEntity) throws AuthorizeException {
        BaseJsonVo baseJsonVo;
        // The returned user is not used here; the call is made before either service call, and
        // getUser is declared to throw AuthorizeException.
        getUser();
        if (mallRoleEntity.getRoleId() != null && mallRoleEntity.getRoleId() != 0) {
            baseJsonVo = sysRoleInterface.updateMallRole(mallRoleEntity);
        } else {
            baseJsonVo = sysRoleInterface.saveMallRole(mallRoleEntity);
        }

        return baseJsonVo;
    }


    @RequestMapping("/getMallRoleList")
    @ResponseBody
    public BaseJsonVo getMallRoleList(PageForm pageForm, String roleName, String userId) throws AuthorizeException {
        // Paging comes from pageForm, and the query is scoped to the current user's platform group
        // id.
        PageInfo<MallRoleEntityVo> pageInfo = sysRoleInterface.getMallRoleList(pageForm.getCurrentPage(), pageForm.getPageSize(), roleName, getUser().getPlatformGroupId(),userId);
        // Fills each row's platform group name from its group id through the inherited
        // getUserValidPlatFormGroupName before the page is returned.
        pageInfo.getList().forEach(mallRoleEntity -> mallRoleEntity.setPlatformGroupName(getUserValidPlatFormGroupName(mallRoleEntity.getPlatformGroupId())));
        return BaseJsonVo.success(pageInfo);
    }

    @RequestMapping("/findRoleList")
    @ResponseBody
    public BaseJsonVo findRoleList() {
        List<MallRoleEntity> roles = sysRoleInterface.getAllRoles();
        return BaseJsonVo.success(roles);
    }

    /**
     * Unlike findRoleList, keeps only roles whose status is 1 and returns just roleId and roleName
     * pairs.
     */
    @RequestMapping("/getAllRoles")
    @ResponseBody
    public BaseJsonVo getAllRoles() {
        List<MallRoleEntity> roles = sysRoleInterface.getAllRoles();
        roles=roles.stream().filter(c->Integer.valueOf(1).equals(c.getStatus())).collect(Collectors.toList());
        List<Map<String, Object>> result = new ArrayList<>();
        for (MallRoleEntity r : roles) {
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("roleId", r.getRoleId());
            objectMap.put("roleName", r.getRoleName());
            result.add(objectMap);
        }
        return BaseJsonVo.success(result);
    }

    @RequestMapping("/getMallRoleResourceList")
    @ResponseBody
    public BaseJsonVo getMallRoleResourceList(Integer roleId) throws AuthorizeException {
        return sysRoleInterface.getRoleResources(roleId);
    }


    /**
     * Replaces a role's grants: every existing resource row for the role is deleted first, then
     * the two comma lists are inserted, full ids with hasRight 1 and half-checked ids with
     * hasRight 2. For example, resourceIds "3,5" and resourceHalfIds "7" give rows (3,1), (5,1)
     * and (7,2).
     */
    @RequestMapping("/saveRoleResource")
    @ResponseBody
    public BaseJsonVo saveRoleResource(Integer roleId, String resourceIds, String resourceHalfIds) throws AuthorizeException {

        if (roleId == null) {
            return BaseJsonVo.error("roleId不能为空");
        }
        // Deletion runs before any parsing, so if Integer.valueOf later meets a non-numeric or
        // space-padded token such as " 5", it throws NumberFormatException after the old grants
        // are gone and some new rows may already be saved.
        sysRoleInterface.deleteRoleResource(roleId);
        if (StringUtils.isNotEmpty(resourceIds)) {
            String[] resourceArray = resourceIds.split(",");
            if (resourceArray != null && resourceArray.length > 0) {
                for (String resourceId : resourceArray) {
                    MallRoleResourceEntity mallRoleResourceEntity = new MallRoleResourceEntity();
                    mallRoleResourceEntity.setRoleId(roleId);
                    mallRoleResourceEntity.setResourceId(Integer.valueOf(resourceId));
                    mallRoleResourceEntity.setHasRight(1);
                    sysUserInterface.saveRoleResource(mallRoleResourceEntity); //添加角色权限
                }
            }
        }

        // An empty or null resourceHalfIds adds nothing, so a role can end up with only full
        // grants or none.
        if (StringUtils.isNotEmpty(resourceHalfIds)) {
            String[] resourceArray = resourceHalfIds.split(",");
            if (resourceArray != null && resourceArray.length > 0) {
                for (String resourceId : resourceArray) {
                    MallRoleResourceEntity mallRoleResourceEntity = new MallRoleResourceEntity();
                    mallRoleResourceEntity.setRoleId(roleId);
                    mallRoleResourceEntity.setResourceId(Integer.valueOf(resourceId));
                    mallRoleResourceEntity.setHasRight(2);
                    sysUserInterface.saveRoleResource(mallRoleResourceEntity); //添加角色权限
                }
            }
        }

        return BaseJsonVo.success("");
    }

    /**
     * Removes one role-resource row by its own id, not by role id.
     */
    @RequestMapping("/deleteRoleResource")
    @ResponseBody
    public BaseJsonVo deleteRoleResource(int id) throws AuthorizeException {
        sysUserInterface.deleteRoleResource(id);
        return BaseJsonVo.success("");
    }

    @RequestMapping("/deleteRole")
    @ResponseBody
    public BaseJsonVo deleteRole(int id) throws AuthorizeException {
        sysRoleInterface.deleteRole(id);
        return BaseJsonVo.success("");
    }




    /**
     * Replaces a role's data grants for a single dataType. Only rows of that type are deleted, and
     * each comma-separated dataId is stored as a string without parsing. An empty dataIds just
     * clears that type, and the id "0" is read back by getMallRoleDataList as select-all.
     */
    @RequestMapping("/saveRoleData")
    @ResponseBody
    public BaseJsonVo saveRoleData(Integer roleId, Integer dataType, String dataIds) throws AuthorizeException {

        getUser();

        if (roleId == null) {
            return BaseJsonVo.paramError("参数错误(roleId)");
        }

        if (dataType == null) {
            return BaseJsonVo.paramError("参数错误dataType");
        }
            roleDataInterface.deleteRoleDatas(roleId, dataType);
            if (StringUtils.isNotEmpty(dataIds)) {
                String[] resourceArray = dataIds.split(",");
                if (resourceArray != null && resourceArray.length > 0) {
                    for (String resourceId : resourceArray) {
                        MallRoleDataEntity roleDataEntity = new MallRoleDataEntity();
                        roleDataEntity.setRoleId(roleId);
                        roleDataEntity.setDataId(resourceId);

                        roleDataEntity.setDataType(dataType);
                        roleDataInterface.saveRoleData(roleDataEntity);
                    }
                }
            }

        return BaseJsonVo.success("");
    }


    @RequestMapping("/deleteRoleData")
    @ResponseBody
    public BaseJsonVo deleteRoleData(int id) throws AuthorizeException {
        getUser();
        roleDataInterface.deleteRoleData(id);
        return BaseJsonVo.success("");
    }


    /**
     * Returns id/name/sel rows for one data type, where sel tells whether the role already holds
     * that option.
     */
    @RequestMapping("/getMallRoleDataList")
    @ResponseBody
    public BaseJsonVo getMallRoleDataList(HttpServletRequest request, PageForm pageForm, Integer roleId, int dataType) throws AuthorizeException {
        List<MallRoleDataEntity> roleDataEntities = roleDataInterface.getMallRoleDataList(roleId, dataType);
        // A stored dataId of "0" short-circuits to a single select-all row, and no remote option
        // list is fetched.
        if(roleDataEntities.stream().filter(c->"0".equals(c.getDataId())).findFirst().isPresent()){
            List<Map<String,Object>> lst=new ArrayList<>();
            Map<String,Object> map=new LinkedHashMap<>();
            map.put("id","0");
            map.put("name","全选");
            map.put("sel","全选");
            lst.add(map);
            return BaseJsonVo.success(lst);
        }
        Integer appId =this.getAppId(request);

        // appId comes from the request and pageForm is passed through. When the option fetch
        // fails, its error result is returned as is.
        BaseJsonVo<List<Map<String, Object>>> js = getDataTypeList(appId, pageForm, dataType);
        List<Map<String,Object>> results = new ArrayList<>();
        if(js.isSuccess()){
            List<Map<String,Object>> lst=js.getValue();

            for (Map<String, Object> p : lst) {
                Map<String,Object> result=new LinkedHashMap<>();
                result.put("id",p.get("first"));
                result.put("name",p.get("second"));
                System.out.println("first:"+p.get("first"));
                // Matches by string: an option whose first is Integer 12 is selected when a stored
                // dataId is "12". Every option needs a non-null first and every stored row a
                // non-null dataId, or this throws NullPointerException.
                result.put("sel",roleDataEntities.stream().filter(c -> c.getDataId().equals(p.get("first").toString())).findFirst().isPresent());
                results.add(result);
            }
            return BaseJsonVo.success(results);
        }
        else {
            return js;
        }
    }

    @RequestMapping("/getDataTypes")
    @ResponseBody
    public BaseJsonVo getDataTypes() throws AuthorizeException {
        return BaseJsonVo.success(RoleDataType.getList());
    }


    /**
     * Picks an option source by dataType. Type 1 reads the clue pool option list, type 2 the
     * distributor list with appId 2, and type 3 the distributor list with appId 1. Any other
     * value, including null, returns an error.
     */
    @RequestMapping("/getDataTypeList")
    @ResponseBody
    public BaseJsonVo<List<Map<String, Object>>> getDataTypeList(Integer appId, PageForm pageForm, Integer dataType)
            throws AuthorizeException {
        if(appId==null){
            appId=1;
        }
        if(Integer.valueOf(1).equals(dataType)){
            return clueCleanInvoke.getCluePoolOptionList(pageForm,null);
        }
        else if(Integer.valueOf(2).equals(dataType)||Integer.valueOf(3).equals(dataType)){
            if(Integer.valueOf(2).equals(dataType)){
                appId=2;
            }
            else {
                appId=1;
            }
            // Distributor rows are remapped from id/name to first/second, the keys
            // getMallRoleDataList reads, so both sources give the same shape.
            BaseJsonVo jsonVo=distributorInvoke.getDistributorList(appId,null);
            if(jsonVo.isSuccess()){
                // Unchecked cast: the invoke's value must be a list of maps, or a
                // ClassCastException is raised while the rows are mapped.
                List<Map<String,Object>> maps=(List<Map<String,Object>>)jsonVo.getValue();
                List<Map<String,Object>> result=maps.stream().map(clue->{
                    Map<String,Object> map=new LinkedHashMap<>();
                    map.put("first",clue.get("id"));
                    map.put("second",clue.get("name"));
                    return map;
                }).collect(Collectors.toList());
                return BaseJsonVo.success(result) ;
            }
            return jsonVo;
        }
        return BaseJsonVo.error("没有匹配的类型");
    }

    /**
     * Returns the service's map directly, without a BaseJsonVo wrapper and without calling
     * getUser.
     */
    @RequestMapping("/getRoleDataRight")
    @ResponseBody
    public Map<Integer, List<String>> getRoleDataRight(String userId, String pageRouterUrl, Integer dataType) {
        return roleDataInterface.getRoleDataRight(userId, pageRouterUrl, dataType);
    }

    @RequestMapping("/getUserRoleRight")
    @ResponseBody
    public BaseJsonVo getUserRoleRight(String userId, String pageRouterUrl, Integer rightType) {
        // userId and pageRouterUrl must both be non-empty; rightType may be null and is passed
        // through.
        if(!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(pageRouterUrl)) {
            return sysRoleInterface.getUserRoleRight(userId, pageRouterUrl, rightType);
        }
        return BaseJsonVo.error("参数为空");
    }

    @RequestMapping("/getTestAuthor")
    @ResponseBody
    public BaseJsonVo<Map> getTestAuthor(String sysCode) throws AuthorizeException {

        // The key is sysCode, an underscore and the current user id, lower-cased with Locale.ROOT
        // to match how setTestAuthor stores it. For example, "CRM" and "U1" give "crm_u1", and a
        // null sysCode becomes "null_…" through concatenation.
        String key = ""+sysCode+"_"+getUser().getUserId();
        Map map = new LinkedHashMap();
        map.put("value", redisCacheUtil.get(key.toLowerCase(Locale.ROOT)));
        // With a token present, urlParam becomes "testAuthor=" plus the token and time is read
        // from the key with "_time" added. Without a token, both are null, so callers always see
        // the same three keys.
        if (map.get("value") != null) {
            map.put("urlParam", "testAuthor=" + map.get("value"));
            map.put("time", redisCacheUtil.get((key + "_time").toLowerCase(Locale.ROOT)));
        } else {
            map.put("urlParam", null);
            map.put("time", null);
        }
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/setTestAuthor")
    @ResponseBody
    public BaseJsonVo setTestAuthor(String sysCode) throws AuthorizeException {

        // The token is the user id, an underscore and the 32 hex characters of a random UUID with
        // its dashes removed. The case of the value is kept; only the keys are lower-cased.
        String key = ""+sysCode+"_"+getUser().getUserId();
        String value = getUser().getUserId() + "_" + UUID.randomUUID().toString().replace("-", "");
        // Lifetime is 10,800 seconds in production and 315,360,000 seconds elsewhere. The larger
        // one still fits in int for ex.intValue().
        Long ex = 3 * 60 * 60L; // 3小时
        if(!isProduction()){
            ex=10*365*24*60*60L; // 10年
        }
        // The expiry timestamp text is stored under the "_time" key with the same lifetime, so
        // both entries expire together. It is written before the token itself.
        redisCacheUtil.set((key + "_time").toLowerCase(Locale.ROOT), DateUtils.getAddDateBySecond(new Date(), ex.intValue(), "yyyy-MM-dd HH:mm:ss"), ex);

        return BaseJsonVo.success(redisCacheUtil.set(key.toLowerCase(Locale.ROOT), value, ex)); // 单位秒
    }

    /**
     * Lists every system (an empty filter entity) and merges each one's value, urlParam and time
     * from getTestAuthor into its row. So this handler also depends on the current user.
     */
    @RequestMapping("/getControlSystems")
    @ResponseBody
    public BaseJsonVo getControlSystems() throws AuthorizeException {
        List<Map> lst=new ArrayList<>();
        List<MallSystemEntity> systemList= systemService.getSystemList(new MallSystemEntity());
        for(MallSystemEntity sys:systemList){
            Map map=new LinkedHashMap();
            map.put("id",sys.getCode());
            map.put("name",sys.getName());
            map.put("status",sys.getStatus());
            map.put("controlStatus",sys.getControlStatus());
            map.put("remark",sys.getRemark());
            map.putAll((Map)getTestAuthor(sys.getCode()).getValue());
            lst.add(map);
        }
        return BaseJsonVo.success(lst);
    }

    @RequestMapping("/checkTestAuthor")
    @ResponseBody
    public BaseJsonVo checkTestAuthor(String path,String author){
        if(!StringUtils.isEmpty(path)&&!StringUtils.isEmpty(author)){
            List<MallSystemEntity> systemList= systemService.getSystemList(new MallSystemEntity());
            // Takes the first system whose code appears anywhere in path, checked
            // case-sensitively, so when one code contains another, the order of getSystemList
            // decides the match.
            Optional<MallSystemEntity> optional=systemList.stream().filter(c->path.contains(c.getCode())).findFirst();
            if(optional.isPresent()){
                String sys=optional.get().getCode();

                // The user id is taken as the text before the first underscore in author. This
                // rebuilds setTestAuthor's key only when the user id itself has no underscore.
                String key=sys+"_"+author.split("_")[0];
                // keys are stored lower-cased by setTestAuthor
                Object value = redisCacheUtil.get(key.toLowerCase(Locale.ROOT));
                // Passes only when a stored token exists and equals author exactly, case included.
                if(value !=null&&author.equals(value.toString())){
                    return BaseJsonVo.success("");
                }
            }
            return BaseJsonVo.error("认证错误");
        }
        return BaseJsonVo.error("认证为空");
    }




    /**
     * True only when environment equals PRODUCT's value. A null or any other value counts as
     * non-production and gets the long token lifetime.
     */
    private boolean isProduction() {
        if (EnvironmentEnum.PRODUCT.getValue().equals(environment)) {
            return true;
        }
        return false;
    }

}
