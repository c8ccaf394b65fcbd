/*
 * Links a mediaId to a business record identified by itemId and itemType, with a sort order and
 * creation time.
 */
package cc.mirifen.baseservice.entity.system;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 文件与业务数据（如反馈）的关联
 */
@Data
public class MediaItemEntity implements Serializable {
    private Integer id;
    private Integer itemId;
    private Integer itemType;
    private Integer mediaId;
    private Date createTime;
    private Integer sort;
}
