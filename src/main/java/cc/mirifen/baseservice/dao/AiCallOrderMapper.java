/*
 * MyBatis mapper for AI outbound-call orders, extending BaseDao with a String key.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.AiCallOrderEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * AI外呼订单（主键为原单号）
 */
@Mapper
public interface AiCallOrderMapper extends BaseDao<AiCallOrderEntity, String> {
    int insertSyncOrders(List<Map<String, Object>> orders);

    List<AiCallOrderEntity> getToCallOrders();

    /**
     * Returns Integer rather than int, so a lookup that finds no row can return null instead of
     * failing.
     */
    Integer getOriginOrderStatus(String orderNo);
}
