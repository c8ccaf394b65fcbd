/*
 * MyBatis mapper for system feedback keyed by Integer, redeclaring only BaseDao's list query.
 */
package cc.mirifen.baseservice.dao.system;

import cc.mirifen.baseservice.entity.system.SystemFeedbackEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Lets MyBatis mapper scanning register this interface as a bean.
 */
@Mapper
public interface SystemFeedbackMapper extends BaseDao<SystemFeedbackEntity, Integer> {

    /** 文本字段模糊匹配（值已是 like 参数），见 SystemFeedbackMapper.xml */
    @Override
    List<SystemFeedbackEntity> getList(SystemFeedbackEntity entity);
}
