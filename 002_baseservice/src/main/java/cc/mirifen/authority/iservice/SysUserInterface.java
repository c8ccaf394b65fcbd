package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallUserEntity;

public interface SysUserInterface {
    MallUserEntity getMallUser(String userId);

    MallUserEntity getSysUser4name(String userName);

    void updateUserAccessTime(String userId);
}
