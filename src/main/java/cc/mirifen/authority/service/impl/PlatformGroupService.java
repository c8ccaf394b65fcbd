/*
 * Reads platform groups through PlatformGroupMapper: a list narrowed by a query entity with valid
 * set to 1, or one group by primary key.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.PlatformGroupMapper;
import cc.mirifen.authority.entity.PlatformGroupEntity;
import cc.mirifen.authority.iservice.PlatformGroupInterface;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PlatformGroupService implements PlatformGroupInterface {
    @Resource
    private PlatformGroupMapper platformGroupMapper;

    @Override
    public List<PlatformGroupEntity> getValidPlatFormGroupList() {
        PlatformGroupEntity query = new PlatformGroupEntity();
        // valid = 1 is the only field set on the query entity, so the list is filtered by validity
        // alone.
        query.setValid(1);
        return platformGroupMapper.getList(query);
    }

    @Override
    public PlatformGroupEntity getPlatFormGroup(Integer platformGroupId) {
        return platformGroupMapper.selectByPrimaryKey(platformGroupId);
    }
}
