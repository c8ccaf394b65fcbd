/*
 * Adds display text for a file's type and status codes.
 */
package cc.mirifen.baseservice.entity.system;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MediaVo extends MediaEntity {
    private String mediaTypeDesc;
    private String statusDesc;
}
