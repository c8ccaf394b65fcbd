/*
 * Extends the paging form with the showOwn flag, a nullable Boolean, and the uploader to filter
 * by.
 */
package cc.mirifen.baseservice.entity.system;

import cc.mirifen.framework.common.utils.page.PageForm;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 文件查询；showOwn 为 true 时只查自己上传的
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MediaQuery extends PageForm {
    private Boolean showOwn;
    private String uploadUser;
}
