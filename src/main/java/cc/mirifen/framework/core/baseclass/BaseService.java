/*
 * Forwards each call to the BaseDao mapper bean whose entity type equals this service's first type
 * argument. That mapper is found on first use and cached in a field, so a subclass with no
 * matching mapper fails on its first data call rather than at startup. getPageList wraps getList
 * with PageHelper paging.
 */
package cc.mirifen.framework.core.baseclass;

import cc.mirifen.framework.core.database.util.SpringContextUtil;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.GenericTypeResolver;

/**
 * 通用服务：按自身的实体类型找到对应的Mapper（未声明泛型的子类不使用）
 */
public class BaseService<T, K> implements BaseInterface<T, K> {

    /**
     * getTargetClass looks through Spring proxies so log output is named after the concrete
     * service class.
     */
    protected Logger logger = LoggerFactory.getLogger(AopUtils.getTargetClass(this));

    private BaseDao<T, K> baseDao;

    @SuppressWarnings("unchecked")
    protected BaseDao<T, K> getBaseDao() {
        if (baseDao == null) {
            // Resolves T from the subclass declaration, e.g. class UserService extends
            // BaseService<User, Long> gives User; a subclass without type arguments yields no
            // types and throws.
            Class<?>[] types = GenericTypeResolver.resolveTypeArguments(AopUtils.getTargetClass(this), BaseService.class);
            if (types == null || types[0] == null) {
                throw new IllegalStateException(getClass() + " 未声明实体类型");
            }
            for (BaseDao<?, ?> dao : SpringContextUtil.getBeansOfType(BaseDao.class).values()) {
                // Mapper beans are proxies, so the mapper interface is found among the bean
                // class's interfaces rather than in the class itself.
                for (Class<?> mapper : dao.getClass().getInterfaces()) {
                    if (BaseDao.class.isAssignableFrom(mapper) && BaseSqlProvider.entityType(mapper) == types[0]) {
                        // The scan does not stop at a match; if several mappers share an entity,
                        // the last one met is kept.
                        baseDao = (BaseDao<T, K>) dao;
                    }
                }
            }
            if (baseDao == null) {
                throw new IllegalStateException(types[0] + " 没有对应的Mapper");
            }
        }
        return baseDao;
    }

    @Override
    public T selectByPrimaryKey(K id) {
        return getBaseDao().selectByPrimaryKey(id);
    }

    @Override
    public T selectByPrimaryKey(K id, long cacheSeconds) {
        return selectByPrimaryKey(id);
    }

    @Override
    public List<T> getList(T entity) {
        return getBaseDao().getList(entity);
    }

    @Override
    public List<T> getList(T entity, long cacheSeconds) {
        return getList(entity);
    }

    @Override
    public T getSingle(T entity) {
        return getBaseDao().getSingle(entity);
    }

    @Override
    public PageInfo<T> getPageList(Integer pageNum, Integer pageSize, T entity) {
        // PageHelper binds the page to the current thread and applies it only to the next query,
        // so the getList call must follow immediately.
        PageHelper.startPage(pageNum == null ? 1 : pageNum, pageSize == null ? 10 : pageSize);
        // PageInfo reads the total and page counts from the Page list that PageHelper returns.
        return new PageInfo<>(getBaseDao().getList(entity));
    }

    @Override
    public int insertSelective(T entity) {
        return getBaseDao().insertSelective(entity);
    }

    @Override
    public int insertOrUpdate(T entity) {
        return getBaseDao().insertOrUpdate(entity);
    }

    @Override
    public int updateByPrimaryKeySelective(T entity) {
        return getBaseDao().updateByPrimaryKeySelective(entity);
    }

    @Override
    public int deleteByPrimaryKey(K id) {
        return getBaseDao().deleteByPrimaryKey(id);
    }

    @Override
    public int existsByEntity(T entity) {
        return getBaseDao().existsByEntity(entity);
    }
}
