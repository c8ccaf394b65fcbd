/*
 * A tag definition: its parent pid, type and class codes, display name, and the SQL template with
 * the source and filterField values that fill it.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 标签：tempSql 为选人SQL模板，{source} {filterField} 等占位符由 tag_N 规则填充
 */
@Data
public class TagEntity implements Serializable {
    private Integer id;
    private Integer pid;
    private Integer type;
    private Integer tagClass;
    private String name;
    private String tempSql;
    private String filterField;
    private String source;
    private Date createTime;
}
