/*
 * Manages templates through three paths: a cached single-template read, an insert-or-update save,
 * and a paged list enriched with each template's app name. Before updating an existing template,
 * the save removes the cache entry that getTemplateEntity reads, so the next read reloads the row
 * from the mapper.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.TemplateMapper;
import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.model.sms.TemplateDo;
import cc.mirifen.baseservice.model.sms.TemplateQueryDTO;
import cc.mirifen.baseservice.service.IAppService;
import cc.mirifen.baseservice.service.ITemplateService;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TemplateService implements ITemplateService {
    private static final Logger logger = LoggerFactory.getLogger(TemplateService.class);

    @Autowired
    private TemplateMapper templateMapper;

    @Autowired
    private IAppService appService;

    @Autowired
    protected MemcachedService memcachedService;

    @Override
    @ReadThroughSingleCache(namespace = "TemplateService.getTemplateEntity", expiration = 60*5)
    public TemplateEntity getTemplateEntity(@ParameterValueKeyProvider Integer id) {
        return templateMapper.selectByPrimaryKey(id.shortValue());
    }

    @Override
    @Transactional
    public BaseJsonVo saveTemplate(TemplateEntity templateEntity) {
        logger.info("应用对象:{}",templateEntity.toString());
        int result = 0;

        // A null id means a new template, so both dates are set and only non-null fields are
        // inserted.
        if (templateEntity.getId() == null) {
            templateEntity.setUpdateDate(DateUtils.now());
            templateEntity.setCreateDate(DateUtils.now());
            result = templateMapper.insertSelective(templateEntity);
        }else{
            // The cache entry is evicted before the update; an existing row gets only its update
            // date refreshed.
            this.removeCache(templateEntity);
            templateEntity.setUpdateDate(DateUtils.now());
            result = templateMapper.updateByPrimaryKeySelective(templateEntity);
        }

        // Any count of one or more counts as success, and both replies carry an empty message.
        return result >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("");
    }

    @Override
    public PageInfo getTemplateList(TemplateQueryDTO templateQueryDTO) {
        // PageHelper applies the paging and id DESC order to the next query on this thread, so
        // getList must stay the first mapper call after it.
        Page<TemplateEntity> page = PageHelper.startPage(templateQueryDTO.getCurrentPage(), templateQueryDTO.getPageSize()).setOrderBy(" id DESC ");
        TemplateEntity templateEntity = new TemplateEntity();
        // The app filter is set only when an app id is given.
        if (templateQueryDTO.getAppId() !=null){
            templateEntity.setAppId(templateQueryDTO.getAppId());
        }
        List<TemplateEntity> list = templateMapper.getList(templateEntity);
        // page.toPageInfo() is taken after the query, so its counts come from the page; the list
        // is replaced by hand below.
        PageInfo pg= page.toPageInfo();
        List<TemplateDo> templateDoList = new ArrayList<>();
        if (list!=null){
            list.forEach(t->{
                TemplateDo templateDo = new TemplateDo();
                BeanUtils.copyProperties(t,templateDo);
                // Makes one app lookup per row; a missing app leaves appName unset instead of
                // failing the row.
                AppEntity appEntity = appService.getAppEntity(t.getAppId());
                if (appEntity!=null){
                    templateDo.setAppName(appEntity.getName());
                }
                templateDoList.add(templateDo);
            });
        }

        // The page's entities are swapped for the TemplateDo list, and the total is copied from
        // the page so it counts the whole query, not just this page.
        pg.setList(templateDoList);
        pg.setTotal(page.getTotal());
        return pg;
    }

    private void removeCache(TemplateEntity templateEntity) {
        // Deletes under the same namespace that getTemplateEntity caches into, keyed by the id's
        // string; the id is non-null on the only path that calls this.
        memcachedService.delete("TemplateService.getTemplateEntity", templateEntity.getId().toString());
    }

}
