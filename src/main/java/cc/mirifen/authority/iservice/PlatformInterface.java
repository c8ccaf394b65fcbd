/*
 * Reads valid platforms, either across all companies or within one company id.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.PlatformEntity;

import java.util.List;

public interface PlatformInterface {
    List<PlatformEntity> getValidPlatFormList4All();

    List<PlatformEntity> getValidPlatFormList(int platformGroupId);
}
