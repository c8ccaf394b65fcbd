/*
 * Describes one uploaded file: name, type code, storage path, size as a Long, mediaTime, status
 * code, and who uploaded it and when.
 */
package cc.mirifen.baseservice.entity.system;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 上传的文件（图片、音频）
 */
@Data
public class MediaEntity implements Serializable {
    private Integer mediaId;
    private String mediaName;
    private Integer mediaType;
    private String mediaPath;
    private Long mediaSize;
    private Integer mediaTime;
    private Integer status;
    private Date uploadTime;
    private String uploadUser;
}
