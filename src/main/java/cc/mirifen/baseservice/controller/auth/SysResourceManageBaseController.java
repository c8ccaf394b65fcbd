/*
 * Serves resource administration under the /resource prefix. It creates or updates resources,
 * lists them in full or as parents and leaves, manages resource groups with their users and
 * relations, and checks a user against a resource code. Spring MVC binds the request parameters of
 * each handler, and the handler passes them straight to the injected SysResourceInterface, usually
 * wrapping the result in BaseJsonVo.success. The group and resource handlers make the same service
 * calls as the /department controller. getMallResourceList, getBaseSystem and checkResource exist
 * only here. The injected service is the only field, so calls need no set order.
 */
package cc.mirifen.baseservice.controller.auth;

import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.authority.entity.MallResourceGroupEntity;
import cc.mirifen.authority.iservice.SysResourceInterface;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/resource")
public class SysResourceManageBaseController extends AuthBaseController{

    /**
     * Injected by Spring, and every handler here delegates to this one service.
     */
    @Autowired
    private SysResourceInterface sysResourceInterface;

    @RequestMapping("/saveOrUpdateMallResource")
    @ResponseBody
    public BaseJsonVo saveOrUpdateMallResource(MallResourceEntity mallResourceEntity) throws AuthorizeException{
        // A null or zero id selects save; any other id selects update. For example, 0 creates a
        // resource and 8 updates resource 8. The null check runs first so that unboxing for the ==
        // 0 comparison never sees null.
        if(mallResourceEntity.getResourceId()== null || mallResourceEntity.getResourceId() == 0){
            return sysResourceInterface.saveMallResource(mallResourceEntity);
        }else{
            return sysResourceInterface.updateMallResource(mallResourceEntity);
        }
    }

    @RequestMapping("/getMallResourceList")
    @ResponseBody
    public BaseJsonVo getMallResourceList(PageForm pageForm,String resourceName,Integer roleId) throws AuthorizeException{
        // The client's page size is overwritten before the call. A request for page 1 with size 20
        // still asks the service for a 5000-row page, while currentPage keeps the client's value.
        pageForm.setPageSize(5000);
        return BaseJsonVo.success(sysResourceInterface.getMallResourceList(pageForm.getCurrentPage(), pageForm.getPageSize(), resourceName, roleId));
    }

    @RequestMapping("/getBaseSystem")
    @ResponseBody
    public BaseJsonVo getBaseSystem(){
        // Takes no input, and whatever the service returns is wrapped as a success.
        return BaseJsonVo.success(sysResourceInterface.getBaseSystem());
    }

    @RequestMapping("/getMallParentResourceList")
    @ResponseBody
    public BaseJsonVo getMallParentResourceList(PageForm pageForm,String resourceName,Integer resourceType,Integer roleId) throws AuthorizeException{
        return BaseJsonVo.success(sysResourceInterface.getMallParentResourceList(pageForm.getCurrentPage(), pageForm.getPageSize(), resourceName, resourceType, roleId));
    }

    @RequestMapping("/getMallleafResourceList")
    @ResponseBody
    public BaseJsonVo getMallleafResourceList(PageForm pageForm,Integer resourceId,Integer roleId) throws AuthorizeException{
        // The ids are boxed, so a parameter absent from the request reaches the service as null
        // rather than 0.
        return BaseJsonVo.success(sysResourceInterface.getMallleafResourceList(pageForm.getCurrentPage(), pageForm.getPageSize(), resourceId, roleId));
    }


    @RequestMapping("/getResourceGroups")
    @ResponseBody
    public BaseJsonVo getResourceGroups(PageForm pageForm,Integer resourceId){
        return BaseJsonVo.success(sysResourceInterface.getResourceGroupList(pageForm.getCurrentPage(), pageForm.getPageSize(), resourceId));
    }

    @RequestMapping("/getResourceGroupUsers")
    @ResponseBody
    public BaseJsonVo getResourceGroupUsers(Integer groupId){
        // Returned as is, without success wrapping, because the service already produces a
        // BaseJsonVo.
        return sysResourceInterface.getResourceGroupUsers(groupId);
    }

    @RequestMapping("/saveResourceGroups")
    @ResponseBody
    public BaseJsonVo saveResourceGroups(MallResourceGroupEntity entity){
        return BaseJsonVo.success(sysResourceInterface.saveResourceGroup(entity));
    }

    @RequestMapping("/saveResourceGroupUsers")
    @ResponseBody
    public BaseJsonVo saveResourceGroupUsers(Integer groupId,String userIds){
        // Null becomes "", which splits into one empty element, so the service gets [""] rather
        // than an empty array. "2,9" arrives as ["2","9"].
        if(userIds == null)userIds = "";
        return BaseJsonVo.success(sysResourceInterface.saveResourceGroupUser(groupId, userIds.split(",")));
    }

    @RequestMapping("/saveResourceGroupRelations")
    @ResponseBody
    public BaseJsonVo saveResourceGroupRelations(Integer groupId,String relations){
        if(relations == null)relations = "";
        // Relations use the same guard and comma split as user ids, and empty parts at the end of
        // the string are dropped by split.
        return BaseJsonVo.success(sysResourceInterface.saveResourceGroupRelations(groupId, relations.split(",")));
    }

    @RequestMapping("/delResourceGroup")
    @ResponseBody
    public BaseJsonVo delResourceGroup(Integer groupId){
        // The service's delete result is wrapped as a success whatever value it holds.
        return BaseJsonVo.success(sysResourceInterface.delResourceGroup(groupId));
    }


    @RequestMapping("/getAllResourceGroups")
    @ResponseBody
    public BaseJsonVo getAllResourceGroups(Integer resourceId){
        return BaseJsonVo.success(sysResourceInterface.getAllResourceGroups(resourceId));
    }

    @RequestMapping("/getResourceVisibleGroups")
    @ResponseBody
    public BaseJsonVo getResourceVisibleGroups(Integer resourceId,Integer groupId){
        return BaseJsonVo.success(sysResourceInterface.getResourceVisibleGroups(resourceId, groupId));
    }

    @RequestMapping("/checkResource")
    @ResponseBody
    public BaseJsonVo checkResource(String userId,String resourceCode){
        // userId is taken as a String here, unlike the Integer ids elsewhere. A negative answer
        // from the service still arrives inside a success response, so callers must read the
        // payload rather than the status.
        return BaseJsonVo.success(sysResourceInterface.checkResource(userId, resourceCode));
    }
}
