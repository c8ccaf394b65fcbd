/*
 * Generic MyBatis mapper whose statements all come from the same-named method of BaseSqlProvider,
 * which reads the entity type from the mapper's BaseDao type arguments. Insert, update and delete
 * calls return affected-row counts, and existsByEntity returns a COUNT(*), not a 0/1 flag.
 */
package cc.mirifen.framework.core.baseclass;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 通用Mapper：语句由实体类生成（表名、列名为驼峰转下划线，主键为 id 字段或第一个字段），
 * 只写入表中存在的列；各Mapper自己的查询写在各自的XML中
 */
public interface BaseDao<T, K> {

    /**
     * A lone id argument binds to the #{id} placeholder, since MyBatis accepts any name for a
     * single simple parameter.
     */
    @SelectProvider(type = BaseSqlProvider.class, method = "selectByPrimaryKey")
    T selectByPrimaryKey(K id);

    @SelectProvider(type = BaseSqlProvider.class, method = "getList")
    List<T> getList(T entity);

    @SelectProvider(type = BaseSqlProvider.class, method = "getSingle")
    T getSingle(T entity);

    @SelectProvider(type = BaseSqlProvider.class, method = "existsByEntity")
    int existsByEntity(T entity);

    @InsertProvider(type = BaseSqlProvider.class, method = "insert")
    int insert(T entity);

    @InsertProvider(type = BaseSqlProvider.class, method = "insertSelective")
    int insertSelective(T entity);

    @InsertProvider(type = BaseSqlProvider.class, method = "insertOrUpdate")
    int insertOrUpdate(T entity);

    /**
     * MyBatis passes the List under the key "list", which the provider reads back to build one row
     * per element.
     */
    @InsertProvider(type = BaseSqlProvider.class, method = "batchInsert")
    int batchInsert(List<T> list);

    @UpdateProvider(type = BaseSqlProvider.class, method = "updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(T entity);

    @UpdateProvider(type = BaseSqlProvider.class, method = "updateByPrimaryKey")
    int updateByPrimaryKey(T entity);

    /**
     * Produces one UPDATE per element in a single semicolon-separated string, so the JDBC
     * connection must allow multiple statements per execution.
     */
    @UpdateProvider(type = BaseSqlProvider.class, method = "batchUpdate")
    int batchUpdate(List<T> list);

    @DeleteProvider(type = BaseSqlProvider.class, method = "deleteByPrimaryKey")
    int deleteByPrimaryKey(K id);
}
