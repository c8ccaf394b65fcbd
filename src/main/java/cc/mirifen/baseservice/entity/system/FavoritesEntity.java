/*
 * Stores one favorite of a user: item type code, menu link, page path and title, system name and
 * creation time.
 */
package cc.mirifen.baseservice.entity.system;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 页面收藏
 */
@Data
public class FavoritesEntity implements Serializable {
    private Integer id;
    private String userId;
    private Date createTime;
    private Integer itemType;
    private Integer menuId;
    private String pagePath;
    private String pageTitle;
    private String systemName;
}
