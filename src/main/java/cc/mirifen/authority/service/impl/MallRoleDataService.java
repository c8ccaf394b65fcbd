/*
 * Thin service over MallRoleDataMapper for editing role data permissions. getRoleDataRight folds a
 * user's permission rows into a map from data type to distinct data ids.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.MallRoleDataMapper;
import cc.mirifen.authority.entity.MallRoleDataEntity;
import cc.mirifen.authority.iservice.MallRoleDataInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MallRoleDataService implements MallRoleDataInterface {
    @Resource
    private MallRoleDataMapper mallRoleDataMapper;

    @Override
    public void deleteRoleDatas(Integer roleId, Integer dataType) {
        mallRoleDataMapper.deleteRoleDatas(roleId, dataType);
    }

    @Override
    public void saveRoleData(MallRoleDataEntity roleData) {
        mallRoleDataMapper.insertSelective(roleData);
    }

    @Override
    public void deleteRoleData(int id) {
        mallRoleDataMapper.deleteByPrimaryKey(id);
    }

    @Override
    public List<MallRoleDataEntity> getMallRoleDataList(Integer roleId, int dataType) {
        // Query-by-example entity: only roleId and dataType are set, and the other fields stay
        // null for getList.
        MallRoleDataEntity query = new MallRoleDataEntity();
        query.setRoleId(roleId);
        query.setDataType(dataType);
        return mallRoleDataMapper.getList(query);
    }

    @Override
    public Map<Integer, List<String>> getRoleDataRight(String userId, String pageRouterUrl, Integer dataType) {
        // LinkedHashMap keeps types in the order the mapper first returns them. No rows give an
        // empty map, not null.
        Map<Integer, List<String>> rights = new LinkedHashMap<>();
        for (MallRoleDataEntity d : mallRoleDataMapper.getUserRoleDatas(userId, pageRouterUrl, dataType)) {
            List<String> ids = rights.computeIfAbsent(d.getDataType(), k -> new ArrayList<>());
            // Drops repeated rows that come from several roles: rows (1,"5"), (1,"5"), (3,"0")
            // yield {1:["5"], 3:["0"]}.
            if (!ids.contains(d.getDataId())) {
                ids.add(d.getDataId());
            }
        }
        return rights;
    }
}
