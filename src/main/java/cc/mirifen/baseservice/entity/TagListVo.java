/*
 * Groups tags under one tag class for display, pairing the class id and name with its TagVo list.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一个标签分类及其下的标签
 */
@Data
public class TagListVo implements Serializable {
    private Integer tagClassId;
    private String tagClassName;
    private List<TagVo> tagVos;
}
