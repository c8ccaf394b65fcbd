/*
 * Registers a Spring service for MallSysUserEntity records keyed by String. The class declares no
 * methods of its own, so its behaviour comes from the generic BaseService it extends.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.MallSysUserMapper;
import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.baseservice.service.MallSysUserInterface;
import cc.mirifen.framework.core.baseclass.BaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MallSysUserService extends BaseService<MallSysUserEntity, String> implements MallSysUserInterface {

    @Resource
    private MallSysUserMapper mallSysUserMapper;
}
