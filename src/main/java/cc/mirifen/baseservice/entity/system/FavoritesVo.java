/*
 * Adds display names for a favorite's item type, user and menu.
 */
package cc.mirifen.baseservice.entity.system;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FavoritesVo extends FavoritesEntity {
    private String itemTypeDesc;
    private String userName;
    private String menuName;
}
