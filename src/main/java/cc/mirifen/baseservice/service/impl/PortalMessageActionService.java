/*
 * Stores the buttons (actions) attached to a message class and turns them into ready links for one
 * message. Reads keep only rows with status 1, and deleteMessageActions sets status to 0 on every
 * row of a class rather than removing it. getEnableActionList fills the placeholders in each
 * button URL in a fixed order: system values first, then keys from the message data through
 * replaceInvokeMapKeyToValue. If a middle page is configured, the finished link is then wrapped in
 * it.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageActionMapper;
import cc.mirifen.baseservice.entity.PortalMessageActionEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassVo;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.baseservice.service.PortalMessageActionInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.framework.core.database.util.SpringContextUtil;

import com.github.pagehelper.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PortalMessageActionService extends BaseService<PortalMessageActionEntity, Integer>
        implements PortalMessageActionInterface {
    @Resource
    private PortalMessageActionMapper portalMessageActionMapper;

    /**
     * Template for the middle page that a button passes through. It may contain {messageId} and
     * {returnUrl}; if the property is empty, button URLs are returned without wrapping.
     */
    @Value("${messageMiddlePage}")
    private String messageMiddlePage;

    @Override
    public List<PortalMessageActionEntity> getEnableActionList(String userId,String userNick,PortalMessageResultVo message){
        // Without a message class there are no actions to look up, so an empty mutable list is
        // returned instead of querying.
        if(message == null || StringUtil.isEmpty(message.getMessageClassId())){
            return new ArrayList<>();
        }
        PortalMessageActionEntity search = new PortalMessageActionEntity();
        search.setMessageClassId(message.getMessageClassId());
        search.setStatus(1);
        List<PortalMessageActionEntity> lst = getList(search);
        for(PortalMessageActionEntity item:lst){
            if(StringUtil.isNotEmpty(item.getButtonUrl())){
                // Each placeholder is replaced only when its value is present, so a missing value
                // leaves its ${...} text in the URL for the data map step at 155 to fill. A
                // messageUserId of 0 is treated as absent.
                item.setButtonUrl(item.getButtonUrl().replace("${sys_messageClassId}",message.getMessageClassId()));
                if(message.getMessagePrimaryKey() != null) {
                    item.setButtonUrl(item.getButtonUrl().replace("${sys_messagePrimaryKey}", message.getMessagePrimaryKey()));
                }
                if(message.getMessageUserId() != null && message.getMessageUserId() != 0) {
                    item.setButtonUrl(item.getButtonUrl().replace("${messageId}", message.getMessageUserId().toString()));
                }
                if(StringUtil.isNotEmpty(userId)) {
                    item.setButtonUrl(item.getButtonUrl().replace("${sys_userId}", userId));
                }
                if(StringUtil.isNotEmpty(userNick)) {
                    item.setButtonUrl(item.getButtonUrl().replace("${sys_userNick}",userNick));
                }
                // Keys from the message data are applied last. For example, with data
                // [{orderNo:"A1"},{orderNo:"B2"}], the URL "/o?no=${orderNo}&n=${sys_rowCount}"
                // becomes "/o?no=A1&n=2".
                item.setButtonUrl(replaceInvokeMapKeyToValue(message.getDataObj(),item.getButtonUrl()));
                try {
                    // The middle page is used whenever messageUserId is non-null, including 0,
                    // even though ${messageId} above was left unreplaced in that case. The JVM
                    // always supports utf-8, so the empty catch is not reached in practice; if it
                    // were, the URL would stay unwrapped.
                    if(StringUtil.isNotEmpty(messageMiddlePage) && message.getMessageUserId() != null){
                        // The finished URL is encoded and becomes {returnUrl} in the middle page.
                        String commonUrl = messageMiddlePage.replace("{messageId}",message.getMessageUserId().toString())
                                .replace("{returnUrl}",URLEncoder.encode(item.getButtonUrl(),"utf-8"));
                        item.setButtonUrl(commonUrl);
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return lst;
    }


    /**
     * Makes the stored actions of a class match the submitted list. Stored rows whose id is not
     * submitted are deleted, items without an id are inserted, and the rest are updated. For
     * example, with stored ids 1, 2 and 3 and submitted ids 2 and null, rows 1 and 3 are deleted,
     * 2 is updated and a new row is inserted.
     */
    @Override
    @Transactional
    public BaseJsonVo saveMessageActions(PortalMessageClassVo classVo){
        if(classVo == null){
            return BaseJsonVo.error("参数不能为空");
        }
        List<PortalMessageActionEntity> messageActionEntities = classVo.getActions();
        if(messageActionEntities == null || messageActionEntities.size() == 0){
            return BaseJsonVo.success("没有需要保存的数据");
        }
        PortalMessageActionEntity actionEntity = new PortalMessageActionEntity();
        actionEntity.setMessageClassId(classVo.getId());
        List<PortalMessageActionEntity> lst = portalMessageActionMapper.getList(actionEntity);
        for(PortalMessageActionEntity item:lst){
            List<PortalMessageActionEntity> submitted = messageActionEntities.stream().filter(c->item.getId().equals(c.getId())).collect(Collectors.toList());
            if(submitted.size() == 0){
                // The delete is made on the bean fetched from the Spring context rather than on
                // this, so the call goes through the container-managed instance of this service.
                SpringContextUtil.getBean(this.getClass()).deleteByPrimaryKey(item.getId());
            }
        }
        for(PortalMessageActionEntity item : messageActionEntities){
            // This check runs item by item after the deletions, so items earlier in the list are
            // already written when the error is returned.
            if(StringUtil.isEmpty(item.getMessageClassId())){
                return BaseJsonVo.error("messageClassId不能为空");
            }
            if(item.getId() == null){
                portalMessageActionMapper.insertSelective(item);
            }else{
                portalMessageActionMapper.updateByPrimaryKeySelective(item);
            }
        }
        return BaseJsonVo.success("保存成功");
    }


    @Override
    public List<PortalMessageActionEntity> getMessageActions(String messageClassId){
        PortalMessageActionEntity search = new PortalMessageActionEntity();
        search.setMessageClassId(messageClassId);
        search.setStatus(1);
        return portalMessageActionMapper.getList(search);
    }

    /**
     * This is a soft delete: every row of the class, active or not, is set to status 0.
     * getMessageActions and getEnableActionList then no longer return them.
     */
    @Override
    @Transactional
    public BaseJsonVo deleteMessageActions(String messageClassId){
        PortalMessageActionEntity search = new PortalMessageActionEntity();
        search.setMessageClassId(messageClassId);
        List<PortalMessageActionEntity> lst = portalMessageActionMapper.getList(search);
        for(PortalMessageActionEntity item:lst){
            item.setStatus(0);
            updateByPrimaryKeySelective(item);
        }
        return BaseJsonVo.success("删除成功");
    }

    /**
     * Fills ${key} placeholders in content from the data. If data is a Map, that map is used. If
     * it is a List of maps, only the first row is used and the list size becomes sys_rowCount. Any
     * other data gives an empty map. The sys_now, sys_date, sys_uuid and sys_rowCount defaults are
     * added only when the key is absent or null, and they are put into the caller's own map, which
     * this changes. For a single Map, sys_rowCount is 0.
     */
    private String replaceInvokeMapKeyToValue(Object data,String content){
        Map<String,Object> map = null;
        int rowCount = 0;
        if(data == null ){
            return content;
        }
        if(data instanceof Map){
            map = (Map<String,Object>)data;
        }
        if(data instanceof List){
            List<Map<String,Object>> lst = (List<Map<String,Object>>)data;
            rowCount = lst.size();
            if(lst.size() > 0){
               map = lst.get(0);
            }
        }
        if(map == null){
            map = new HashMap<>();
        }
        if(map.get("sys_now") == null){
            map.put("sys_now",new Date());
        }
        if(map.get("sys_date") == null){
            map.put("sys_date", DateUtils.date());
        }
        if(map.get("sys_uuid") == null){
            map.put("sys_uuid",UUID.randomUUID().toString().replace("-",""));
        }
        if(map.get("sys_rowCount") == null){
            map.put("sys_rowCount",rowCount);
        }
        // Empty or null content returns an empty string, not null, after the defaults have already
        // been added to the map.
        if(StringUtil.isEmpty(content)){
            return "";
        }
        for(String entry : map.keySet()){
            // A null value replaces its placeholder with an empty string. Keys that do not appear
            // in the content have no effect.
            content = content.replace("${"+entry+"}",map.get(entry) == null?"":map.get(entry).toString());
        }
        return content;
    }
}
