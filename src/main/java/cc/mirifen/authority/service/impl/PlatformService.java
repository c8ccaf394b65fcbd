/*
 * Lists platforms with valid set to 1 through PlatformMapper, using a query-by-example entity,
 * either across all groups or narrowed to one platform group id.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.PlatformMapper;
import cc.mirifen.authority.entity.PlatformEntity;
import cc.mirifen.authority.iservice.PlatformInterface;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PlatformService implements PlatformInterface {
    @Resource
    private PlatformMapper platformMapper;

    @Override
    public List<PlatformEntity> getValidPlatFormList4All() {
        PlatformEntity query = new PlatformEntity();
        query.setValid(1);
        return platformMapper.getList(query);
    }

    @Override
    public List<PlatformEntity> getValidPlatFormList(int platformGroupId) {
        PlatformEntity query = new PlatformEntity();
        query.setValid(1);
        // The int group id is always set here, so this variant lists one group only;
        // getValidPlatFormList4All covers the unfiltered case.
        query.setPlatformGroupId(platformGroupId);
        return platformMapper.getList(query);
    }
}
