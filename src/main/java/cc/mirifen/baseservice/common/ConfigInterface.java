/*
 * Declares one getter that returns the AliOssVo settings object from an implementing class.
 */
package cc.mirifen.baseservice.common;

import cc.mirifen.framework.common.vo.config.AliOssVo;

public interface ConfigInterface {

    AliOssVo getAliOssVo();
}
