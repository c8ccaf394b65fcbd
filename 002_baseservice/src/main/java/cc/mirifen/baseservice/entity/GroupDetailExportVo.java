package cc.mirifen.baseservice.entity;

import java.io.Serializable;

/**
 * 仅供 UserInterface 编译（用户分组由其议题补全）
 */
public class GroupDetailExportVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
