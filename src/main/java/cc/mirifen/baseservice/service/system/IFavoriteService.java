/*
 * Declares favorites operations: saving an entry, paging through entries that match a query,
 * deleting one entry by id together with a user id, and fetching a string map for a page path and
 * user.
 */
package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.FavoritesEntity;
import cc.mirifen.baseservice.entity.system.FavoritesQuery;
import cc.mirifen.baseservice.entity.system.FavoritesVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.Map;

public interface IFavoriteService {
    BaseJsonVo save(FavoritesEntity entity);

    PageInfo<FavoritesVo> getDataList(FavoritesQuery query);

    int delete(Integer id, String userId);


    /**
     * Returns string pairs for the given page path and user id.
     */
    Map<String,String> getPageFavorite(String pagePath, String userId);
}
