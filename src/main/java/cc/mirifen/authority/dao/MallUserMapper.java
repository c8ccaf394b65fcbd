/*
 * MyBatis mapper for system users, keyed by the String userId. Beyond BaseDao it serves the paged
 * user list as MallUserEntityVo rows, name searches, department lookups and option lists. Several
 * of these return loose maps instead of entities.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.MallUserEntityVo;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallUserMapper extends BaseDao<MallUserEntity, String> {

    List<MallUserEntityVo> getMallUserList(@Param("userName") String userName, @Param("userNick") String userNick,
                                           @Param("platformGroupId") Integer platformGroupId);

    /**
     * Returns a single string for the user rather than a list of names.
     */
    String getDingDingDeptNames(@Param("userId") String userId);

    List<Map<String, Object>> getDeparts();

    /** 登录名或昵称（withEmail 时也含邮箱）模糊匹配；onlyValid 时只要启用的 */
    List<MallUserEntity> searchUsers(@Param("name") String name, @Param("withEmail") boolean withEmail,
                                     @Param("onlyValid") boolean onlyValid);

    List<Map<String, Object>> getUserOptions(@Param("financialDeptId") Integer financialDeptId);
}
