package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.framework.core.baseclass.BaseInterface;

public interface MallUserInterface extends BaseInterface<MallUserEntity, String> {
    MallUserEntity getMallUser(String userId);
}
