/*
 * REST endpoints under /favorite let the logged-in user save, delete and list bookmarked pages.
 * Each handler first gets the current user through getUser from AuthBaseController and passes that
 * user's id to the favorite service. Saving copies the validated form into an entity, then fills
 * in the owner, the creation time, the item type and a menu id looked up from the page path.
 * Listing gets a page from the service, then adds a user nickname and a menu name to each row,
 * using the user and resource interfaces.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.iservice.SysResourceInterface;
import cc.mirifen.authority.iservice.SysUserInterface;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.entity.system.FavoritesDo;
import cc.mirifen.baseservice.entity.system.FavoritesEntity;
import cc.mirifen.baseservice.entity.system.FavoritesQuery;
import cc.mirifen.baseservice.entity.system.FavoritesVo;
import cc.mirifen.baseservice.service.system.IFavoriteService;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/favorite")
public class FavoriteController extends AuthBaseController {

    @Autowired
    private IFavoriteService favoriteService;

    @Autowired
    private SysUserInterface userInterface;

    @Autowired
    private SysResourceInterface resourceInterface;

    @RequestMapping("/saveFavorite")
    public BaseJsonVo saveFavorite(@Valid FavoritesDo favoritesDo, BindingResult bindingResult) throws AuthorizeException
    {
        // Validation failures return before any user lookup or write. All default messages are
        // joined with commas, so messages A and B become "A,B,", and the trailing comma is then
        // cut to give "A,B".
        if (bindingResult.hasErrors())
        {
            //如果有错误信息，包装错误信息后直接返回到前端页面显示
            StringBuffer sb = new StringBuffer();
            for (ObjectError error : bindingResult.getAllErrors())
            {
                sb.append(error.getDefaultMessage() + ",");
            }
            String result = sb.toString();
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            return BaseJsonVo.error(result);
        }

        MallUserEntity user = this.getUser();
        FavoritesEntity favoritesEntity = new FavoritesEntity();
        // BeanUtils copies same-named properties from the form. The owner is set afterwards, so
        // any userId carried by the form is replaced by the logged-in user's id.
        BeanUtils.copyProperties(favoritesDo, favoritesEntity);
        favoritesEntity.setUserId(user.getUserId());
        // A null or zero id marks a new record. Only then is the creation time stamped, so an edit
        // gets no new creation time here.
        if (favoritesEntity.getId() == null || favoritesEntity.getId() == 0)
        {
            favoritesEntity.setCreateTime(new Date());
        }
        // Item type is always forced to 1, whatever value was submitted.
        favoritesEntity.setItemType(1);

        // 功能数据的 menuId 设置一下
        MallResourceEntity resource = resourceInterface.getMallResource(favoritesDo.getPagePath());
        // When no resource matches the page path, the menu id is left as it was after the copy.
        if (resource != null) {
            favoritesEntity.setMenuId(resource.getResourceId());
        }

        return favoriteService.save(favoritesEntity);
    }

    @RequestMapping("/delete")
    public BaseJsonVo delete(Integer id) throws AuthorizeException
    {
        MallUserEntity user = this.getUser();

        // The caller's user id goes to the service together with the record id.
        favoriteService.delete(id, user.getUserId());
        return BaseJsonVo.success("");
    }

    @RequestMapping("/getPageFavorite")
    public BaseJsonVo getPageFavorite(String pagePath) throws AuthorizeException
    {
        MallUserEntity user = this.getUser();
        return BaseJsonVo.success(favoriteService.getPageFavorite(pagePath, user.getUserId()));
    }

    @RequestMapping("/getFavoriteList")
    public BaseJsonVo getFavoriteList(FavoritesQuery favoritesQuery) throws AuthorizeException
    {
        MallUserEntity user = this.getUser();
        favoritesQuery.setUserId(user.getUserId());
        //获取所有的用户
        List<MallUserEntity> userList = userInterface.getSysUserListByStatus();
        PageInfo<FavoritesVo> pageInfo = favoriteService.getDataList(favoritesQuery);
        if(pageInfo != null && pageInfo.getList() != null){
            for(FavoritesVo favoritesVo : pageInfo.getList()){
                // findFirst().get() needs every row's userId to appear in that list. If one is
                // missing, a NoSuchElementException ends the request.
                favoritesVo.setUserName(userList.stream().filter(mallUserEntity ->Objects.equals(mallUserEntity.getUserId(),favoritesVo.getUserId())).findFirst().get().getUserNick());
                //功能数据的路径获取
                MallResourceEntity menu = favoritesVo.getMenuId() == null ? null : resourceInterface.getMallResource(favoritesVo.getMenuId());
                if(menu != null) {
                    favoritesVo.setMenuName(menu.getResourceName());
                }
            }
        }
        return BaseJsonVo.success(pageInfo);
    }

}
