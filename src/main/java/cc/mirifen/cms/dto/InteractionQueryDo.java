package cc.mirifen.cms.dto;

import java.io.Serializable;

/**
 * cms 互动客户查询（仅作回退方法的参数）
 */
public class InteractionQueryDo implements Serializable {
}
