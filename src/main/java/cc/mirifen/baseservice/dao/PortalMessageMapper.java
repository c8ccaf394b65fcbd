/*
 * MyBatis mapper for PortalMessageEntity with two list queries. Each takes one unannotated
 * PortalMessageSearchVo, so the SQL reads that object's properties by name, and each returns
 * PortalMessageResultVo rows.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.PortalMessageEntity;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.baseservice.entity.PortalMessageSearchVo;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PortalMessageMapper extends BaseDao<PortalMessageEntity, String> {
    List<PortalMessageResultVo> getMessageList(PortalMessageSearchVo searchVo);
    List<PortalMessageResultVo> getUserMessageList(PortalMessageSearchVo searchVo);
}
