/*
 * Exposes resource-group administration over HTTP under the /department prefix. Spring MVC binds
 * the request parameters of each handler, and the handler passes them straight to the injected
 * SysResourceInterface. Most handlers wrap the service's result in BaseJsonVo.success.
 * saveOrUpdateMallResource and getResourceGroupUsers instead return the service's own BaseJsonVo
 * unchanged. The class holds no field other than the injected service, so its handlers need no set
 * calling order.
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
@RequestMapping("/department")
public class SysDepartmentManageBaseController extends AuthBaseController{

    /**
     * Injected by Spring, and every handler in this controller delegates to this single service.
     */
    @Autowired
    private SysResourceInterface sysResourceInterface;

    @RequestMapping("/saveOrUpdateMallResource")
    @ResponseBody
    public BaseJsonVo saveOrUpdateMallResource(MallResourceEntity mallResourceEntity) throws AuthorizeException{
        // A missing or zero id means a new record. For example, resourceId null or 0 goes to
        // saveMallResource, while 12 goes to updateMallResource. The null test must run first,
        // because comparing a boxed null with 0 would throw when it unboxes.
        if(mallResourceEntity.getResourceId()== null || mallResourceEntity.getResourceId() == 0){
            return sysResourceInterface.saveMallResource(mallResourceEntity);
        }else{
            return sysResourceInterface.updateMallResource(mallResourceEntity);
        }
    }

    @RequestMapping("/getMallParentResourceList")
    @ResponseBody
    public BaseJsonVo getMallParentResourceList(PageForm pageForm,String resourceName,Integer resourceType,Integer roleId) throws AuthorizeException{
        // The paging values come from the bound PageForm exactly as the client sent them, and the
        // service's list is wrapped in a success response.
        return BaseJsonVo.success(sysResourceInterface.getMallParentResourceList(pageForm.getCurrentPage(), pageForm.getPageSize(), resourceName, resourceType, roleId));
    }

    @RequestMapping("/getMallleafResourceList")
    @ResponseBody
    public BaseJsonVo getMallleafResourceList(PageForm pageForm,Integer resourceId,Integer roleId) throws AuthorizeException{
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
        // This is returned without success wrapping, so the service builds the whole response
        // itself.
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
        // A missing parameter becomes an empty string so that split cannot throw. Note that
        // "".split(",") yields one empty element rather than an empty array, so the service
        // receives [""] when no ids are sent.
        if(userIds == null)userIds = "";
        // Ids are comma separated, so "4,7" becomes ["4","7"]. A trailing comma, as in "4,7,",
        // adds nothing because split drops trailing empty parts.
        return BaseJsonVo.success(sysResourceInterface.saveResourceGroupUser(groupId, userIds.split(",")));
    }

    @RequestMapping("/saveResourceGroupRelations")
    @ResponseBody
    public BaseJsonVo saveResourceGroupRelations(Integer groupId,String relations){
        // Uses the same null guard as for user ids, and relations reach the service as the
        // comma-separated parts of one string.
        if(relations == null)relations = "";
        return BaseJsonVo.success(sysResourceInterface.saveResourceGroupRelations(groupId, relations.split(",")));
    }

    @RequestMapping("/delResourceGroup")
    @ResponseBody
    public BaseJsonVo delResourceGroup(Integer groupId){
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
}
