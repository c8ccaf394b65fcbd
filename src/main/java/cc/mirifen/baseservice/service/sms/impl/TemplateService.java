/*
 * Stores and reads SMS template records through the mapper, reading single templates through a
 * memcached read-through cache keyed by id. Saving inserts when the id is null and otherwise
 * updates, evicting the cached entry before the write. Listing pages the mapper query with
 * PageHelper, newest id first, and copies each row into a TemplateDo carrying its app's name.
 */
package cc.mirifen.baseservice.service.sms.impl;

import cc.mirifen.baseservice.dao.sms.TemplateMapper;
import cc.mirifen.baseservice.entity.sms.AppEntity;
import cc.mirifen.baseservice.entity.sms.TemplateEntity;
import cc.mirifen.baseservice.model.sms.TemplateDo;
import cc.mirifen.baseservice.model.sms.TemplateQueryDTO;
import cc.mirifen.baseservice.service.sms.IAppService;
import cc.mirifen.baseservice.service.sms.ITemplateService;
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

@Service
public class TemplateService implements ITemplateService {
    private static final Logger logger = LoggerFactory.getLogger(TemplateService.class);
    @Autowired
    private TemplateMapper templateMapper;
    @Autowired
    private IAppService appService;
    @Autowired
    protected MemcachedService memcachedService;

    /**
     * A cache miss runs the mapper query and stores the result under this namespace and the id
     * value.
     */
    @Override
    @ReadThroughSingleCache(namespace = "TemplateService.getTemplateEntity")
    public TemplateEntity getTemplateEntity(@ParameterValueKeyProvider Integer id) {
        // The mapper takes a short key, so ids above 32767 wrap; a null id throws before any
        // query.
        return templateMapper.selectByPrimaryKey(id.shortValue());
    }

    @Override
    public BaseJsonVo saveTemplate(TemplateEntity templateEntity) {
        logger.info("应用对象:{}", templateEntity.toString());
        int result = 0;
        // A null id means a new record, so both timestamps get set; an update sets only
        // updateDate.
        if (templateEntity.getId() == null) {
            templateEntity.setUpdateDate(DateUtils.now());
            templateEntity.setCreateDate(DateUtils.now());
            result = templateMapper.insertSelective(templateEntity);
        } else {
            // Eviction comes before the update so the next getTemplateEntity reloads the row.
            removeCache(templateEntity);
            templateEntity.setUpdateDate(DateUtils.now());
            result = templateMapper.updateByPrimaryKeySelective(templateEntity);
        }
        // An update that matches no row returns 0 and is reported as an error.
        return result >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("");
    }

    @Override
    public PageInfo getTemplateList(TemplateQueryDTO templateQueryDTO) {
        // PageHelper applies only to the next mapper query on this thread, so getList must follow
        // directly.
        Page<TemplateEntity> page = PageHelper.startPage(templateQueryDTO.getCurrentPage(), templateQueryDTO.getPageSize()).setOrderBy(" id DESC ");
        TemplateEntity templateEntity = new TemplateEntity();
        // With no appId the probe entity is empty and all templates are listed.
        if (templateQueryDTO.getAppId() != null) {
            templateEntity.setAppId(templateQueryDTO.getAppId());
        }
        List<TemplateEntity> list = templateMapper.getList(templateEntity);
        // The PageInfo is taken after the query, so its counts come from the page; the list is
        // replaced by hand below.
        PageInfo pg = page.toPageInfo();
        List<TemplateDo> templateDoList = new ArrayList<TemplateDo>();
        if (list != null) {
            list.forEach(t -> {
                TemplateDo templateDo = new TemplateDo();
                BeanUtils.copyProperties(t, templateDo);
                // One app lookup runs per row; when it returns null, appName stays unset.
                AppEntity appEntity = appService.getAppEntity(t.getAppId());
                if (appEntity != null) templateDo.setAppName(appEntity.getName());
                templateDoList.add(templateDo);
            });
        }
        pg.setList(templateDoList);
        pg.setTotal(page.getTotal());
        return pg;
    }

    // Evicts the entry cached by getTemplateEntity for this template id
    private void removeCache(TemplateEntity templateEntity) {
        memcachedService.delete("TemplateService.getTemplateEntity", templateEntity.getId().toString());
    }
}
