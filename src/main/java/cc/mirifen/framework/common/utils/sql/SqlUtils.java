package cc.mirifen.framework.common.utils.sql;

import cc.mirifen.framework.common.enums.sql.SqlLikeEnum;

/**
 * sql 工具
 */
public class SqlUtils {

    /** 拼 like 参数，value 中的 \ % _ 转义（MySQL 默认转义符 \） */
    public static String sqlLike(String value, SqlLikeEnum likeEnum) {
        if (value == null) {
            return null;
        }
        // Backslash is doubled first so the escapes added for % and _ are not doubled again. For
        // example, "a_b" becomes "%a\_b%".
        String v = value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        //目前只有 sqlLike_All
        return "%" + v + "%";
    }
}
