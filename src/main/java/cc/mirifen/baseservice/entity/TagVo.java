/*
 * A tag with its class name and option list; equality includes the inherited fields.
 */
package cc.mirifen.baseservice.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TagVo extends TagEntity {
    private String tagClassName;
    private List<TagOptionEntity> tagOptionList;
}
