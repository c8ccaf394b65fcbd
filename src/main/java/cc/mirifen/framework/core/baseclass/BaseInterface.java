/*
 * Service contract mirroring the common mapper operations plus paging; T is both the result type
 * and the equality filter, K the primary-key type.
 */
package cc.mirifen.framework.core.baseclass;

import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 通用服务接口
 */
public interface BaseInterface<T, K> {
    T selectByPrimaryKey(K id);

    /** cacheSeconds 为 0 时直接读库 */
    T selectByPrimaryKey(K id, long cacheSeconds);

    List<T> getList(T entity);

    List<T> getList(T entity, long cacheSeconds);

    T getSingle(T entity);

    /**
     * In BaseService a null page number or size falls back to 1 and 10.
     */
    PageInfo<T> getPageList(Integer pageNum, Integer pageSize, T entity);

    int insertSelective(T entity);

    int insertOrUpdate(T entity);

    int updateByPrimaryKeySelective(T entity);

    int deleteByPrimaryKey(K id);

    int existsByEntity(T entity);
}
