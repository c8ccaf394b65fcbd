/*
 * Manages the push targets of a message class, together with the filters and recipient users owned
 * by each push, through the filter and user services. saveMessagePush makes the stored pushes
 * match a submitted list and rebuilds their filters and users. getMessageClassPushList builds the
 * full view for one message, merging pushes carried by the message itself and resolving
 * placeholder recipients from the message data. replaceUser and buildVarFilter share one way of
 * reading that data: a JSON object or array string is parsed first, then a Map or a List of maps
 * is used.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageClassPushMapper;
import cc.mirifen.baseservice.entity.PortalMessageClassFilterEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassPushEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassPushVo;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.baseservice.service.PortalMessageClassFilterInterface;
import cc.mirifen.baseservice.service.PortalMessageClassPushInterface;
import cc.mirifen.baseservice.service.PortalMessageClassUserInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.object.BeanUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.framework.core.database.util.SpringContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.thymeleaf.util.StringUtils;

@Service
public class PortalMessageClassPushService extends BaseService<PortalMessageClassPushEntity, String>
        implements PortalMessageClassPushInterface {
    @Resource
    private PortalMessageClassPushMapper portalMessageClassPushMapper;

    @Autowired
    private PortalMessageClassFilterInterface portalMessageClassFilterInterface;

    @Autowired
    private PortalMessageClassUserInterface messageClassUserInterface;

    @Autowired
    private UserGroupInterface userGroupInterface;

    /**
     * Does nothing when the list or the class id is empty. Stored pushes that are not submitted
     * are deleted. The filters of every stored push, kept or not, are deleted before the submitted
     * items are saved, so saveMessageFilter starts with no filters for the push. A submitted item
     * with a null pushDingding is skipped entirely, so its stored row stays but its filters are
     * already gone.
     */
    @Override
    @Transactional
    public BaseJsonVo saveMessagePush(List<PortalMessageClassPushVo> pushEntities,String classMessageId){
        if(pushEntities == null || pushEntities.size() == 0 || StringUtils.isEmpty(classMessageId)){
            return BaseJsonVo.success("没有需要保存的数据");
        }
        PortalMessageClassPushEntity pushEntity = new PortalMessageClassPushEntity();
        pushEntity.setMessageClassId(classMessageId);
        List<PortalMessageClassPushEntity> lst = portalMessageClassPushMapper.getList(pushEntity);
        for(PortalMessageClassPushEntity item:lst){
            // PortalMessageClassPushVo is used where a PortalMessageClassPushEntity is expected,
            // and matching is by id only. A stored row is deleted when no submitted item carries
            // the same id.
            List<PortalMessageClassPushEntity> submitted = pushEntities.stream().filter(c->item.getId().equals(c.getId())).collect(Collectors.toList());
            if(submitted.size() == 0){
                SpringContextUtil.getBean(this.getClass()).deleteByPrimaryKey(item.getId());
            }
            PortalMessageClassFilterEntity filterSearch = new PortalMessageClassFilterEntity();
            filterSearch.setPushDingdingId(item.getId());
            List<PortalMessageClassFilterEntity> filters = portalMessageClassFilterInterface.getList(filterSearch);
            for(PortalMessageClassFilterEntity filter:filters){
                portalMessageClassFilterInterface.deleteByPrimaryKey(filter.getId());
            }
        }
        for(PortalMessageClassPushVo item:pushEntities){
            item.setMessageClassId(classMessageId);
            if(item.getPushDingding() != null ){
                if(item.getId() == null){
                    // The id is generated here before the insert because later steps need it: the
                    // user pushId at 344 and the filter save at 348 both depend on it.
                    item.setId(IDGenerate.getUniqueIdStr());
                    portalMessageClassPushMapper.insertSelective(item);
                }else{
                    portalMessageClassPushMapper.updateByPrimaryKeySelective(item);
                }
                if(item.getId() != null && item.getUsers() != null && item.getUsers().size() > 0){
                    for(PortalMessageClassUserEntity u : item.getUsers()){
                        u.setPushId(item.getId());
                    }
                    messageClassUserInterface.saveMessageUsers(item.getUsers(),classMessageId,item.getId());
                }
                portalMessageClassFilterInterface.saveMessageFilter(item.getFilters(),item.getMessageClassId(),item.getId(),item.getPushDingding());
            }
        }
        return BaseJsonVo.success("保存成功");
    }

    /**
     * Adds the push definitions carried by the message result to the stored ones, so both kinds
     * are expanded in the same loop. A null vo or an empty list adds nothing.
     */
    private void convertPushVo(PortalMessageResultVo vo,List<PortalMessageClassPushEntity> lst){
        if(vo == null || vo.getPushVos() == null || vo.getPushVos().size() <= 0){ return; }
        lst.addAll(vo.getPushVos());
    }


    /**
     * For each push, stored or carried by vo, it copies the push into a new Vo and appends the
     * stored filters and users to any lists the copy already holds. Users whose toUserId is
     * exactly the hidden recipient placeholder are then swapped for the users resolved from vo
     * data by replaceUser. When vo is null, those placeholder users stay in the result unchanged.
     */
    @Override
    public List<PortalMessageClassPushVo> getMessageClassPushList(String messageClassId,PortalMessageResultVo vo){
        PortalMessageClassPushEntity search = new PortalMessageClassPushEntity();
        search.setMessageClassId(messageClassId);
        List<PortalMessageClassPushEntity> lst = portalMessageClassPushMapper.getList(search);
        convertPushVo(vo,lst);
        List<PortalMessageClassPushVo> result = new ArrayList<>();
        for(PortalMessageClassPushEntity item:lst){
            PortalMessageClassPushVo pushVo = new PortalMessageClassPushVo();
            BeanUtils.beanCopy(item,pushVo);
            if(pushVo.getFilters() != null){
                pushVo.getFilters().addAll(portalMessageClassFilterInterface.getMessageClassFilter(item.getId()));
            }else {
                pushVo.setFilters(portalMessageClassFilterInterface.getMessageClassFilter(item.getId()));
            }
            if(pushVo.getUsers() != null){
                pushVo.getUsers().addAll(messageClassUserInterface.getMessageClassUsers(item.getMessageClassId(),item.getId()));
            }else {
                pushVo.setUsers(messageClassUserInterface.getMessageClassUsers(item.getMessageClassId(),item.getId()));
            }

            List<PortalMessageClassUserEntity> varUsers = pushVo.getUsers().stream().filter(c->c.getToUserId().equals("${hidden_接收人}")).collect(Collectors.toList());
            if(varUsers.size() > 0 && vo != null){
                pushVo.getUsers().removeAll(varUsers);
                // If the data is a single Map, replaceUser returns the same entities changed in
                // place, so they are added back with their resolved ids. If the data is a List,
                // one copy is added per matching row.
                pushVo.getUsers().addAll(replaceUser(vo.getData(),varUsers));
            }
            result.add(pushVo);
        }
        return result;
    }

    @Override
    @Transactional
    public BaseJsonVo deleteMessageClassPush(String messageClassId){
        PortalMessageClassPushEntity search = new PortalMessageClassPushEntity();
        search.setMessageClassId(messageClassId);
        List<PortalMessageClassPushEntity> lst = portalMessageClassPushMapper.getList(search);
        for(PortalMessageClassPushEntity item:lst){
            deleteByPrimaryKey(item.getId());
            portalMessageClassFilterInterface.deleteMessageClassFilter(item.getId());
            messageClassUserInterface.deleteMessageClassUsers(item.getMessageClassId(),item.getId());
        }
        return BaseJsonVo.success("删除成功");
    }

    @Override
    public List<PortalMessageClassUserEntity> replaceUser(Object data,List<PortalMessageClassUserEntity> entities){
        if(data == null){
            return new ArrayList<>();
        }
        if(data instanceof String){
            if(((String) data).startsWith("{") && ((String) data).endsWith("}")){
                data = JsonUtils.stringToMap((String) data);
            }else if(((String) data).startsWith("[") && ((String) data).endsWith("]")){
                data = JsonUtils.getListByArray(Map.class,(String) data);
            }
        }
        if(data instanceof Map){
            Map<String,Object> map = (Map<String,Object>)data;
            if(map == null || map.size() == 0){
                return new ArrayList<>();
            }
            for(PortalMessageClassUserEntity entity:entities){
                if(map.get(entity.getToUserId().replace("${","").replace("}","").trim()) != null){
                    entity.setToUserId(map.get(entity.getToUserId().replace("${","").replace("}","").trim()).toString());
                    entity.setToUserName(userGroupInterface.getUserNickByUserId(entity.getToUserId()));
                }
            }
            return entities;
        }
        if(data instanceof List){
            List<Map<String,Object>> lst = (List<Map<String,Object>>)data;
            if(lst == null || lst.size() == 0){
                return new ArrayList<>();
            }
            List<PortalMessageClassUserEntity> result = new ArrayList<>();
            for(Map<String,Object> map :lst){
                for(PortalMessageClassUserEntity entity:entities){
                    if(map.get(entity.getToUserId().replace("${","").replace("}","").trim()) != null){
                        PortalMessageClassUserEntity classUserEntity = new PortalMessageClassUserEntity();
                        BeanUtils.beanCopy(entity,classUserEntity);
                        classUserEntity.setToUserId(map.get(entity.getToUserId().replace("${","").replace("}","").trim()).toString());
                        classUserEntity.setToUserName(userGroupInterface.getUserNickByUserId(classUserEntity.getToUserId()));
                        result.add(classUserEntity);
                    }
                }
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Uses the same data parsing and key rules as replaceUser, but builds an EQUALS filter for
     * each row and matching entity in List data. The filter takes its class and push ids from the
     * entity, its name from the stripped key and its value from the row. For example, rows
     * [{shop:"s1"},{shop:"s2"}] with the placeholder "${shop}" give the filters shop=s1 and
     * shop=s2. A single Map yields no filters.
     */
    public List<PortalMessageClassFilterEntity> buildVarFilter(Object data,List<PortalMessageClassUserEntity> entities,Integer pushDingding){
        if(data == null){
            return new ArrayList<>();
        }
        if(data instanceof String){
            if(((String) data).startsWith("{") && ((String) data).endsWith("}")){
                data = JsonUtils.stringToMap((String) data);
            }else if(((String) data).startsWith("[") && ((String) data).endsWith("]")){
                data = JsonUtils.getListByArray(Map.class,(String) data);
            }
        }
        if(data instanceof Map){
            return new ArrayList<>();
        }
        if(data instanceof List){
            List<Map<String,Object>> lst = (List<Map<String,Object>>)data;
            if(lst == null || lst.size() == 0){
                return new ArrayList<>();
            }
            List<PortalMessageClassFilterEntity> result = new ArrayList<>();
            for(Map<String,Object> map :lst){
                for(PortalMessageClassUserEntity entity:entities){
                    if(map.get(entity.getToUserId().replace("${","").replace("}","").trim()) != null){
                        PortalMessageClassFilterEntity classFilterEntity = new PortalMessageClassFilterEntity();
                        classFilterEntity.setMessageClassId(entity.getMessageClassId());
                        classFilterEntity.setPushDingdingId(entity.getPushId());
                        classFilterEntity.setPushDingding(pushDingding);
                        classFilterEntity.setFilterName(entity.getToUserId().replace("${","").replace("}","").trim());
                        classFilterEntity.setFilterValue(map.get(entity.getToUserId().replace("${","").replace("}","").trim()).toString());
                        classFilterEntity.setFilter("EQUALS");
                        result.add(classFilterEntity);
                    }
                }
            }
            return result;
        }
        return new ArrayList<>();
    }
}
