package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.MallUserMapper;
import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.iservice.SysUserInterface;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SysUserService implements SysUserInterface {
    @Resource
    private MallUserMapper mallUserMapper;

    @Override
    public MallUserEntity getMallUser(String userId) {
        return mallUserMapper.selectByPrimaryKey(userId);
    }

    @Override
    public MallUserEntity getSysUser4name(String userName) {
        MallUserEntity query = new MallUserEntity();
        query.setUserName(userName);
        return userName == null || userName.isEmpty() ? null : mallUserMapper.getSingle(query);
    }

    @Override
    public void updateUserAccessTime(String userId) {
        MallUserEntity user = new MallUserEntity();
        user.setUserId(userId);
        user.setLastAccessTime(new Date());
        mallUserMapper.updateByPrimaryKeySelective(user);
    }
}
