/*
 * Form for saving a page favorite; validation rejects a null, empty or whitespace-only path or
 * title.
 */
package cc.mirifen.baseservice.entity.system;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 收藏表单
 */
@Data
public class FavoritesDo {
    private Integer id;
    @NotBlank(message = "页面地址不能为空")
    private String pagePath;
    @NotBlank(message = "页面标题不能为空")
    private String pageTitle;
}
