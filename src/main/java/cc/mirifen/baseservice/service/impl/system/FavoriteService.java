/*
 * Stores, lists, deletes and looks up a user's page favorites through the favorites mapper. A save
 * derives a system name from the host of the page path, then inserts or updates. Updates and
 * deletes first load the stored row and act only when it belongs to the given user. Listing opens
 * a PageHelper page ordered by id descending, wraps the path, title and system-name filters as
 * match-anywhere LIKE patterns, and maps each row to a view object with an item type description.
 * The page lookup reports whether the user has a favorite whose path contains the given path.
 */
package cc.mirifen.baseservice.service.impl.system;

import cc.mirifen.baseservice.dao.system.FavoritesMapper;
import cc.mirifen.baseservice.entity.system.FavoriteTypeEnum;
import cc.mirifen.baseservice.entity.system.FavoritesEntity;
import cc.mirifen.baseservice.entity.system.FavoritesQuery;
import cc.mirifen.baseservice.entity.system.FavoritesVo;
import cc.mirifen.baseservice.service.system.IFavoriteService;
import cc.mirifen.framework.common.enums.sql.SqlLikeEnum;
import cc.mirifen.framework.common.utils.sql.SqlUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 页面收藏服务
 */
@Service
public class FavoriteService implements IFavoriteService {

    private static final Logger logger = LoggerFactory.getLogger(FavoriteService.class);

    @Autowired
    protected FavoritesMapper favoritesMapper;


    @Override
    public BaseJsonVo save(FavoritesEntity favoritesEntity) {

        // The host starts two characters after the first "//". With no "//", indexOf gives -1, so
        // the host starts at index 1. A null page path throws here.
        int hostStart = favoritesEntity.getPagePath().indexOf("//") + 2;
        int hostDot = favoritesEntity.getPagePath().indexOf(".", hostStart);
        // Math.max turns a missing dot (-1) into an empty prefix instead of a bad range. For a
        // host beginning "checkmall." the prefix is "checkmall" and the system name is "mall".
        // replace removes every "check" and "test" anywhere in the prefix.
        String hostPrefix = favoritesEntity.getPagePath().substring(hostStart, Math.max(hostStart, hostDot));
        String systemName = hostPrefix.replace("check", "").replace("test", "");
        // 从页面地址的主机名前缀中取系统名称
        favoritesEntity.setSystemName(systemName);

        logger.info("systempName= {} ", systemName);

        // Null or 0 id inserts a new favorite; any other id updates that row of the same user with
        // only its non-null fields.
        if (favoritesEntity.getId() != null && favoritesEntity.getId() != 0) {
            FavoritesEntity stored = favoritesMapper.selectByPrimaryKey(favoritesEntity.getId());
            // The owner check compares against the userId carried in the submitted entity. A
            // missing row or another user's row yields the error, and nothing is written.
            if (stored == null || !Objects.equals(stored.getUserId(), favoritesEntity.getUserId())) {
                return BaseJsonVo.error("收藏不存在");
            }
            favoritesMapper.updateByPrimaryKeySelective(favoritesEntity);
        } else {
            favoritesMapper.insertSelective(favoritesEntity);
        }
        return BaseJsonVo.success("");
    }

    @Override
    public PageInfo<FavoritesVo> getDataList(FavoritesQuery favoritesQuery) {
        // 分页开始
        Page<FavoritesEntity> page = PageHelper.startPage(favoritesQuery.getCurrentPage(),
                favoritesQuery.getPageSize(), " id DESC ");

        // startPage above applies to favoritesMapper.getList below, the next query on this thread,
        // and the Page collects its rows and total.
        FavoritesEntity favoritesEntity = new FavoritesEntity();
        // Copying first and then overwriting the three text fields on the entity leaves the
        // caller's query object unchanged.
        BeanUtils.copyProperties(favoritesQuery, favoritesEntity);

        if (StringUtils.isNotEmpty(favoritesQuery.getPagePath())) {
            favoritesEntity.setPagePath(SqlUtils.sqlLike(favoritesQuery.getPagePath(), SqlLikeEnum.sqlLike_All));
        }

        if (StringUtils.isNotEmpty(favoritesQuery.getPageTitle())) {
            favoritesEntity.setPageTitle(SqlUtils.sqlLike(favoritesQuery.getPageTitle(), SqlLikeEnum.sqlLike_All));
        }

        if (StringUtils.isNotEmpty(favoritesQuery.getSystemName())) {
            favoritesEntity.setSystemName(SqlUtils.sqlLike(favoritesQuery.getSystemName(), SqlLikeEnum.sqlLike_All));
        }

        // The returned list is ignored; rows and total are read from the page.
        favoritesMapper.getList(favoritesEntity);

        PageInfo<FavoritesVo> pageInfo = new PageInfo<>();
        pageInfo.setTotal(page.getTotal());
        // A total of 0 leaves the list unset, so only the total is returned.
        if (page.getTotal() > 0) {
            List<FavoritesVo> list = page.toPageInfo().getList().stream().map(item -> {
                FavoritesVo favoritesVo = new FavoritesVo();
                BeanUtils.copyProperties(item, favoritesVo);
                favoritesVo.setUserId(item.getUserId());
                favoritesVo.setItemTypeDesc(FavoriteTypeEnum.getName(item.getItemType()));
                return favoritesVo;
            }).collect(Collectors.toList());
            pageInfo.setList(list);
        }

        return pageInfo;
    }

    @Override
    public int delete(Integer id, String userId) {
        // Returns 0 when no row has this id or the row belongs to another user; otherwise it
        // returns the mapper's deleted-row count.
        FavoritesEntity stored = favoritesMapper.selectByPrimaryKey(id);
        if (stored == null || !Objects.equals(stored.getUserId(), userId)) {
            return 0;
        }
        return favoritesMapper.deleteByPrimaryKey(id);
    }

    @Override
    public Map<String, String> getPageFavorite(String pagePath, String userId) {
        FavoritesEntity favoritesEntity = new FavoritesEntity();
        // Because the path is wrapped to match anywhere, a stored path that merely contains this
        // one also counts as favorited.
        favoritesEntity.setPagePath(SqlUtils.sqlLike(pagePath, SqlLikeEnum.sqlLike_All));
        favoritesEntity.setUserId(userId);
        FavoritesEntity result = favoritesMapper.getSingle(favoritesEntity);
        Map<String, String> map = new HashMap<>();
        // The status is "1" when the mapper finds a row for this user, otherwise "0", each with a
        // matching description.
        if (result == null) {
            map.put("status", "0");
            map.put("statusDesc", "未收藏");
            return map;
        }
        map.put("status", "1");
        map.put("statusDesc", "已收藏");
        return map;
    }

}
