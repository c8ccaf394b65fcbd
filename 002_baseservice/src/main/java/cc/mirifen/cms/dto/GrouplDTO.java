package cc.mirifen.cms.dto;

import java.io.Serializable;

/**
 * 仅供 RedisService 编译（分组客户由其议题补全）
 */
public class GrouplDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
