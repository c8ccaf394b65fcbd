/*
 * Reads, saves and pages application records through AppMapper. Single-record reads are cached in
 * memcached for 300 seconds, keyed by app id. Saving an existing record first evicts that id's
 * cached entry, so the next getAppEntity call reloads the updated row; new records need no
 * eviction. Listing pages and orders the mapper query with PageHelper.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.AppMapper;
import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.baseservice.model.sms.AppQueryDTO;
import cc.mirifen.baseservice.service.IAppService;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppService implements IAppService {
    private static final Logger logger = LoggerFactory.getLogger(AppService.class);

    @Autowired
    private AppMapper appMapper;

    @Autowired
    protected MemcachedService memcachedService;

    @Override
    @ReadThroughSingleCache(namespace = "AppService.getAppEntity", expiration = 300)
    public AppEntity getAppEntity(@ParameterValueKeyProvider Integer appId) {
        return appMapper.selectByPrimaryKey(appId);
    }

    @Override
    public BaseJsonVo saveApp(AppEntity appEntity) {
        logger.info("应用对象:{}", appEntity.toString());
        int result = 0;
        // A null id means a new record: both dates are stamped and only the non-null fields are
        // inserted.
        if (appEntity.getId() == null) {
            appEntity.setUpdateDate(DateUtils.now());
            appEntity.setCreateDate(DateUtils.now());
            result = appMapper.insertSelective(appEntity);
        } else {
            // Eviction happens before the update, and the id is non-null on this branch, so
            // removeCache can call toString on it.
            removeCache(appEntity); // 移除缓存
            appEntity.setUpdateDate(DateUtils.now());
            result = appMapper.updateByPrimaryKeySelective(appEntity);
        }
        // The mapper returns the affected row count, so 0 rows becomes an error result with an
        // empty message.
        return result >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("");
    }

    @Override
    public PageInfo getAppList(AppQueryDTO appQueryDTO) {
        // PageHelper pages the next mapper query on this thread, so getList must follow directly;
        // a null page number or size throws here on intValue.
        Page<AppEntity> page = PageHelper
                .startPage(appQueryDTO.getCurrentPage().intValue(), appQueryDTO.getPageSize().intValue())
                .setOrderBy(" id DESC ");
        // The query entity is empty, so nothing from appQueryDTO besides paging reaches the
        // mapper.
        AppEntity appEntity = new AppEntity();
        List<AppEntity> list = appMapper.getList(appEntity);
        // The page object carries the totals, and the rows returned by the query are set as its
        // list.
        PageInfo pg = page.toPageInfo();
        pg.setList(list);
        return pg;
    }


    private void removeCache(AppEntity appEntity) {
        // Uses getAppEntity's cache namespace with the id as text, so it targets that method's
        // entry for this app.
        memcachedService.delete("AppService.getAppEntity", appEntity.getId().toString());
    }
}
