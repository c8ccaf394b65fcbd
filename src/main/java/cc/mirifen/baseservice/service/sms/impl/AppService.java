/*
 * Implements the app service over AppMapper, with single reads cached in memcached by app id.
 * Saving branches on the id: a null id inserts a new row, any other id updates the row and first
 * deletes that id's cache entry, so later reads do not get the cached row. Listing uses
 * PageHelper, which pages the query that runs right after startPage on the same thread.
 */
package cc.mirifen.baseservice.service.sms.impl;

import cc.mirifen.baseservice.dao.sms.AppMapper;
import cc.mirifen.baseservice.entity.sms.AppEntity;
import cc.mirifen.baseservice.model.sms.AppQueryDTO;
import cc.mirifen.baseservice.service.sms.IAppService;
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
    @ReadThroughSingleCache(namespace = "AppService.getAppEntity")
    public AppEntity getAppEntity(@ParameterValueKeyProvider Integer appId) {
        return appMapper.selectByPrimaryKey(appId);
    }

    @Override
    public BaseJsonVo saveApp(AppEntity appEntity) {
        logger.info("应用对象:{}", appEntity.toString());

        int result = 0;
        // A null id means a new app, so both dates are set; an update only refreshes updateDate
        // and leaves createDate unchanged.
        if (appEntity.getId() == null) {
            appEntity.setUpdateDate(DateUtils.now());
            appEntity.setCreateDate(DateUtils.now());
            result = appMapper.insertSelective(appEntity);
        } else {
            // Removes the cached copy under the namespace getAppEntity uses, keyed by the id as a
            // string, so the next read reloads the row.
            removeCache(appEntity);
            appEntity.setUpdateDate(DateUtils.now());
            result = appMapper.updateByPrimaryKeySelective(appEntity);
        }
        // Success means at least one row was written; both outcomes carry an empty message.
        return result >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("");
    }


    @Override
    public PageInfo getAppList(AppQueryDTO appQueryDTO) {
        // currentPage and pageSize must be non-null, or intValue throws; startPage applies to the
        // getList query below, which must stay the next mapper call, and sorts it newest id first.
        Page<AppEntity> page = PageHelper.startPage(appQueryDTO.getCurrentPage().intValue(), appQueryDTO.getPageSize().intValue()).setOrderBy(" id DESC ");
        // An empty entity is the filter, so only the paging values of the query DTO affect the
        // result.
        AppEntity appEntity = new AppEntity();
        List<AppEntity> list = appMapper.getList(appEntity);
        PageInfo pg = page.toPageInfo();
        pg.setList(list);
        return pg;
    }

    private void removeCache(AppEntity appEntity) {
        memcachedService.delete("AppService.getAppEntity", appEntity.getId().toString());
    }



}
