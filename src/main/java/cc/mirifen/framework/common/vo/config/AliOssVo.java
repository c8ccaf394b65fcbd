/*
 * Serializable configuration holder that declares no fields.
 */
package cc.mirifen.framework.common.vo.config;

import java.io.Serializable;

/**
 * 阿里云 OSS 配置（调用方未使用任何字段）
 */
public class AliOssVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
