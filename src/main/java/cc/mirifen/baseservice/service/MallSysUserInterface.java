/*
 * Declares nothing itself; every method comes from BaseInterface parameterized with
 * MallSysUserEntity and String.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.framework.core.baseclass.BaseInterface;

public interface MallSysUserInterface extends BaseInterface<MallSysUserEntity,String> {
}
