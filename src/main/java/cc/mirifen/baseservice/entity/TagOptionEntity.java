/*
 * One selectable option of a tag, linked through tagId, with a status.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 标签选项：tagKey 为规则值，tagValue 为显示名
 */
@Data
public class TagOptionEntity implements Serializable {
    private Integer id;
    private Integer tagId;
    private Integer status;
    private String tagKey;
    private String tagValue;
    private Date createTime;
}
