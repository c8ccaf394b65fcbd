package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.iservice.MallUserInterface;
import cc.mirifen.framework.core.baseclass.BaseService;

import org.springframework.stereotype.Service;

@Service
public class MallUserService extends BaseService<MallUserEntity, String> implements MallUserInterface {

    @Override
    public MallUserEntity getMallUser(String userId) {
        return selectByPrimaryKey(userId);
    }
}
