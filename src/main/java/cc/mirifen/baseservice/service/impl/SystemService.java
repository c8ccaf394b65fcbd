/*
 * Reads and saves system entries through MallSystemMapper. A save checks the required fields, then
 * drops the cached gateway system lists in Redis so that the next read reloads them.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.MallSystemMapper;
import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.baseservice.service.ISystemService;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.util.StringUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemService implements ISystemService {
    private static final Logger logger = LoggerFactory.getLogger(SystemService.class);
    @Autowired
    private MallSystemMapper systemMapper;

    @Autowired
    protected MemcachedService memcachedService;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Override
    public MallSystemEntity getSystemEntity(String code) {
        return systemMapper.selectByPrimaryKey(code);
    }

    /**
     * Rejects an entry whose code or name is empty before touching the database. After
     * insertOrUpdate, both gateway.enableSystemList keys are removed even if no row changed.
     * Success is reported when the mapper returns 1 or more.
     */
    @Override
    public BaseJsonVo saveSystem(MallSystemEntity systemEntity) {
        logger.info("系统对象:{}", systemEntity.toString());
        int result = 0;
        if (StringUtil.isEmpty(systemEntity.getCode())) {
            return BaseJsonVo.error("系统编码为空");
        } else if (StringUtil.isEmpty(systemEntity.getName())) {
            return BaseJsonVo.error("系统名称为空");
        }
        result = systemMapper.insertOrUpdate(systemEntity);
        redisCacheUtil.remove("gateway.enableSystemList1", "gateway.enableSystemList2");
        return result >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("");
    }

    @Override
    public List<MallSystemEntity> getSystemList(MallSystemEntity systemEntity) {
        return systemMapper.getList(systemEntity);
    }

}
