/*
 * Reads companies: a list for editing, and one company by its id.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.PlatformGroupEntity;

import java.util.List;

public interface PlatformGroupInterface {
    /** 可修改的列表 */
    List<PlatformGroupEntity> getValidPlatFormGroupList();

    PlatformGroupEntity getPlatFormGroup(Integer platformGroupId);
}
