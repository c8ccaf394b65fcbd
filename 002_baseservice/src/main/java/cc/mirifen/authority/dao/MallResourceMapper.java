package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallResourceMapper extends BaseDao<MallResourceEntity, Integer> {

    /** 用户的有效角色授予的资源；serviceId 为空不限系统，withButton 为 false 时只要菜单 */
    List<MallResourceEntity> getUserResources(@Param("userId") String userId, @Param("serviceId") String serviceId,
                                              @Param("withButton") boolean withButton);
}
