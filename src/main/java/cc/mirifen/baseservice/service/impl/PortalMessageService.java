/*
 * Spring service behind the message centre, which takes in reported messages, stores them, lists
 * them for users and pushes them out. Reports arrive directly (acceptMessage), through an API
 * (acceptMessageApi) or from scheduled pulls of each class's registered URL (invokeApiData). Each
 * path expands templates from the data in replaceInvokeMapKeyToValue and then reaches
 * acceptMessage, which stores one message row plus one receiver row per target.
 * pushMessageToDingding later picks up receiver rows still marked with dingCode "0", sends them
 * through the channel chosen in pushDingding, and writes the outcome code back. Self-calls go
 * through SpringContextUtil.getBean so the Spring proxy applies @Transactional and @Async on them.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageMapper;
import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageActionEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassPushVo;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageEntity;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.baseservice.entity.PortalMessageSearchVo;
import cc.mirifen.baseservice.entity.PortalMessageUserEntity;
import cc.mirifen.baseservice.service.DingTalk.DingTalkServiceAdv;
import cc.mirifen.baseservice.service.PortalMessageActionInterface;
import cc.mirifen.baseservice.service.PortalMessageClassFilterInterface;
import cc.mirifen.baseservice.service.PortalMessageClassInterface;
import cc.mirifen.baseservice.service.PortalMessageClassPushInterface;
import cc.mirifen.baseservice.service.PortalMessageClassUserInterface;
import cc.mirifen.baseservice.service.PortalMessageInterface;
import cc.mirifen.baseservice.service.PortalMessageUserInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.framework.common.enums.dingding.DingRemindTypeEnum;
import cc.mirifen.framework.common.enums.portal.PushTypeEnum;
import cc.mirifen.framework.common.utils.date.CronUtils;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.object.BeanUtils;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.utils.open.SmsUtil;
import cc.mirifen.framework.common.utils.sign.MD5;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.dingding.DingButton;
import cc.mirifen.framework.common.vo.portal.PortalMessageAcceptVo;
import cc.mirifen.framework.common.vo.portal.PublicMessageClassPushVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.framework.core.database.util.SpringContextUtil;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/*
消息中心接口
*/
@Service
public class PortalMessageService extends BaseService<PortalMessageEntity,String> implements PortalMessageInterface {
    /**
     * Mapper for the message table, used for the duplicate checks, inserts, selective updates and
     * the two paged list queries.
     */
    @Resource
    private PortalMessageMapper portalMessageMapper;

    /**
     * Service for the per-receiver rows: batch insert, read, process and cancel flags, push
     * results and counts.
     */
    @Autowired
    private PortalMessageUserInterface portalMessageUserInterface;

    /**
     * Service for message classes: the template defaults, the dictionary of push-type names,
     * remote invocation and the last-run records.
     */
    @Autowired
    private PortalMessageClassInterface messageClassInterface;

    /**
     * Works out which action buttons are enabled for a given user on a message.
     */
    @Autowired
    private PortalMessageActionInterface messageActionInterface;
    /**
     * Gives the receivers configured for a message class, which acceptMessage uses as its starting
     * receiver list.
     */
    @Autowired
    private PortalMessageClassUserInterface messageClassUserInterface;

    /**
     * Client for the DingTalk channels that pushDingding sends through: action cards, to-dos, DING
     * reminders and work notices.
     */
    @Autowired
    DingTalkServiceAdv dingTalkServiceAdv;
    @Autowired
    PortalMessageClassFilterInterface messageClassFilterInterface;

    /**
     * Resolves placeholder receivers from message data and builds each message's list of push
     * configurations.
     */
    @Autowired
    PortalMessageClassPushInterface messageClassPushInterface;
    /**
     * Looks up users by id, which gives the active status, DingTalk id, nickname and mobile
     * numbers used when pushing.
     */
    @Autowired
    private UserGroupInterface userGroupInterface;

    /*
    接收消息上报
     */
    @Transactional
    @Override
    public BaseJsonVo acceptMessage(PortalMessageAcceptVo acceptVo) {
        // A null report is rejected before anything is logged or queried.
        if(acceptVo==null) return BaseJsonVo.error("参数不能为空");
        logger.info("acceptMessage:{}", JsonUtils.toJson(acceptVo,true));

        PortalMessageEntity messageEntity = new PortalMessageEntity();

        // Optional comma-separated extra receivers, added to the configured ones further down.
        String toUserIds = acceptVo.getToUserIds();

        messageEntity.setMessageClassId(acceptVo.getMessageClassId());
        messageEntity.setMessagePrimaryKey(acceptVo.getMessagePrimaryKey());
        messageEntity.setMessageTitle(acceptVo.getMessageTitle());
        messageEntity.setMessageFromUserId(acceptVo.getMessageFromUserId());
        messageEntity.setMessageBody(acceptVo.getMessageBody());
        messageEntity.setMessageHead(acceptVo.getMessageHead());
        messageEntity.setMessageTime(acceptVo.getMessageTime());
        messageEntity.setMessageRemark(acceptVo.getMessageRemark());
        messageEntity.setMessageTail(acceptVo.getMessageTail());

        //判断是否存在
        if(acceptVo.getData() != null){
            // The data is serialized compactly before hashing, without the sys_now/sys_date/sys_uuid
            // values added on receipt, so the same data still hashes the same.
            messageEntity.setData(JsonUtils.toJson(acceptVo.getData(),false));
            // Example of what the hash sees: {"a":"1","sys_uuid":"x1","b":"2"} becomes
            // {"a":"1","b":"2"}. A sys_ pair is removed only when its value is a quoted string,
            // and the comma after it goes with it.
            messageEntity.setDataMd5(MD5.sign(messageEntity.getData().replaceAll("\"sys_(now|date|uuid)\":\"[^\"]*\",?", "")));

            PortalMessageEntity search = new PortalMessageEntity();
            search.setMessagePrimaryKey(messageEntity.getMessagePrimaryKey());
            search.setMessageClassId(messageEntity.getMessageClassId());
            // First duplicate check, on class id plus primary key. The same report sent twice
            // therefore stops here.
            if(portalMessageMapper.existsByEntity(search) > 0){
                return BaseJsonVo.error("消息已存在");
            }

            // With the primary key cleared, this lookup matches on class id and data hash alone.
            // It catches the same data reported under a different key.
            search.setMessagePrimaryKey(null);
            search.setDataMd5(messageEntity.getDataMd5());
            if(portalMessageMapper.existsByEntity(search) > 0){
                return BaseJsonVo.error("消息数据已存在");
            }
        }else{
            // Data is mandatory because it drives both the hash and placeholder receiver
            // resolution.
            return BaseJsonVo.error("消息数据不能为空");
        }

        if(StringUtils.isEmpty(messageEntity.getMessageClassId())) return BaseJsonVo.error("消息类型ID不能为空");
        if(StringUtils.isEmpty(messageEntity.getMessagePrimaryKey())) return BaseJsonVo.error("消息唯一标识不能为空");

        PortalMessageEntity search = new PortalMessageEntity();
        search.setMessagePrimaryKey(messageEntity.getMessagePrimaryKey());
        search.setMessageClassId(messageEntity.getMessageClassId());
        if(portalMessageMapper.existsByEntity(search) > 0){
            return BaseJsonVo.error("消息已存在");
        }

        // The class must exist, since its configured receivers and push settings are read below.
        PortalMessageClassEntity messageClassEntity = messageClassInterface.selectByPrimaryKey(messageEntity.getMessageClassId());
        if(messageClassEntity==null) {
            return BaseJsonVo.error("消息类型ID不存在，请检查配置获取messageClassId");
        }
        if(StringUtils.isEmpty(messageEntity.getMessageTitle())) return BaseJsonVo.error("消息标题不能为空");
        if(StringUtils.isEmpty(messageEntity.getMessageHead())) return BaseJsonVo.error("消息头不能为空");

        // A message with no time gets the time of receipt. The list queries sort on this field.
        if(messageEntity.getMessageTime()==null) messageEntity.setMessageTime(new Date());

        //判断接收人
        List<PortalMessageClassUserEntity> users =  messageClassUserInterface.getMessageClassUsers(messageEntity.getMessageClassId(),null);

        // Configured entries whose toUserId is the literal "${hidden_接收人}" are removed and
        // replaced by the users that replaceUser derives from the report data.
        List<PortalMessageClassUserEntity> hiddenUsers = users.stream()
                .filter(c->c.getToUserId().equals("${hidden_接收人}")).collect(Collectors.toList());

        if(hiddenUsers.size()>0){
            users.removeAll(hiddenUsers);
            users.addAll(messageClassPushInterface.replaceUser(acceptVo.getData(),hiddenUsers));
        }

        // Each id in the comma list becomes a bare receiver with only toUserId set. "u1,u2" adds
        // two entries, and ids already present are added again.
        if(StringUtil.isNotEmpty(toUserIds)){
            List<String> toUserList = Arrays.asList(toUserIds.split(","));
            for (String u : toUserList){
                PortalMessageClassUserEntity classUserEntity = new PortalMessageClassUserEntity();
                classUserEntity.setToUserId(u);
                users.add(classUserEntity);
            }
        }

            // New messages start with status 0 and dingCode "0", the same code
            // pushMessageToDingding passes as its search filter when looking for rows to send.
            messageEntity.setId(RandomUtils.generateId());
            messageEntity.setCreateTime(new Date());
            messageEntity.setStatus(0);
            messageEntity.setDingCode("0");
            try{
                //推送钉钉特殊类型
                PortalMessageResultVo resultVo = new PortalMessageResultVo();
                // The message fields are copied into a result object because
                // getMessageClassPushList takes that type.
                ObjectConvert.fatherConvertToChild(messageEntity,resultVo);
                // Push configurations sent by the caller are turned into class push entries. Each
                // gets a random id, its push type and receivers whose names are looked up by user
                // id.
                if(acceptVo.getPublicMessageClassPushVos()!=null && acceptVo.getPublicMessageClassPushVos().size()>0){
                    List<PortalMessageClassPushVo> pushVos = new ArrayList<>();
                    for (PublicMessageClassPushVo pushVo : acceptVo.getPublicMessageClassPushVos()){
                        PortalMessageClassPushVo pushEntity = new PortalMessageClassPushVo();
                        pushEntity.setId(UUID.randomUUID().toString());
                        pushEntity.setPushDingding(pushVo.getPushType().getValue());
                        pushEntity.setMessageClassId(acceptVo.getMessageClassId());
                        List<PortalMessageClassUserEntity> userEntities = new ArrayList<>();
                        for (String u : pushVo.getToUserIds()){
                            PortalMessageClassUserEntity classUserEntity = new PortalMessageClassUserEntity();
                            classUserEntity.setToUserId(u);
                            classUserEntity.setToUserName(userGroupInterface.getUserNickByUserId(u));
                            classUserEntity.setMessageClassId(acceptVo.getMessageClassId());
                            classUserEntity.setCreateTime(new Date());
                            userEntities.add(classUserEntity);
                        }
                        pushEntity.setUsers(userEntities);
                        pushVos.add(pushEntity);
                    }
                    // Caller entries are appended to any push list the copied object already holds
                    // rather than replacing it.
                    if(resultVo.getPushVos()==null){
                        resultVo.setPushVos(pushVos);
                    }else{
                        resultVo.getPushVos().addAll(pushVos);
                    }
                }
                // Combines the class's own push configuration with the entries built above into
                // the list stored per receiver.
                List<PortalMessageClassPushVo> classPushVos = messageClassPushInterface.getMessageClassPushList(messageEntity.getMessageClassId(), resultVo);
                // Receiver rows are written first, and the message row only if they all succeed.
                // On failure the transaction is marked rollback-only so the partial batch is
                // discarded while a normal error is still returned.
                if(portalMessageUserInterface.insertBatch(messageEntity.getId(),acceptVo,users,classPushVos)){
                    portalMessageMapper.insert(messageEntity);
                    return BaseJsonVo.success("接收消息成功");
                }else{
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return BaseJsonVo.error("批量插入失败，接收消息失败");
                }


            }catch (Exception e){
                logger.error("接收消息失败",e.getMessage());
                // The exception is caught, so Spring would not roll back on its own. Rollback-only
                // is therefore set explicitly.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                e.printStackTrace();
                return BaseJsonVo.error("接收消息失败");
            }
    }

    /*
     获取消息列表
     */
    @Override
    public PageInfo<PortalMessageResultVo> getMessageList(String userId,String userNick ,PortalMessageSearchVo search) {
        // A non-empty userId overrides any toUserId in the search. An empty one leaves the
        // caller's filter as it was.
        if(StringUtils.isNotEmpty(userId)){
            search.setToUserId(userId);
        }

        // PageHelper applies the paging and the MESSAGE_TIME descending order to the next mapper
        // query only, so the query must follow immediately. Its rows are collected in page, which
        // is why the mapper's return value is not used.
        Page<PortalMessageResultVo> page = PageHelper.startPage(search.getPageNum(), search.getPageSize(), "m.MESSAGE_TIME desc");
        portalMessageMapper.getMessageList(search);
        PageInfo<PortalMessageResultVo> pg = page.toPageInfo();

        // Template variables for the current viewer. A null id or nick becomes "", so
        // ${sys_userId} is removed rather than left unresolved.
        Map<String,Object> map = new HashMap<>();
        map.put("sys_userId",userId==null?"":userId);
        map.put("sys_userNick",userNick==null?"":userNick);

        for(PortalMessageResultVo vo : pg.getList()){
            try {
                // Stored data is JSON text. It is parsed back into dataObj and tagged "list" for a
                // JSON array or "object" otherwise. A parse failure is only printed, and the row
                // is still returned.
                if(vo.getData()!=null && StringUtil.isNotEmpty(vo.getData().toString())) {
                    vo.setDataObj(JsonUtils.fromJson(vo.getData().toString(), Object.class));
                    String type = vo.getDataObj() instanceof List ? "list" : "object";
                    vo.setDataType(type);
                }
            }catch (IOException e){
                e.printStackTrace();
            }

            // Because the helper adds sys_now, sys_date and sys_uuid to this map on its first
            // call, every row of the page shares those three values.
            replaceInvokeMapKeyToValue(map,vo);
            vo.setActions(messageActionInterface.getEnableActionList(userId,userNick,vo));
            // Unlike getUserMessageList, each row here gets all of its receivers loaded
            // separately.
            vo.setUsers(portalMessageUserInterface.getMessageUsers(vo.getId()));
        }

        return pg;
    }

    /*
    消息列表
     */
    @Override
    public PageInfo<PortalMessageResultVo> getUserMessageList(String userId,String userNick,PortalMessageSearchVo search) {
        if(StringUtils.isNotEmpty(userId)){
            search.setToUserId(userId);
        }
        // Same paging rule as getMessageList. Here each row is one receiver's view of a message.
        Page<PortalMessageResultVo> page = PageHelper.startPage(search.getPageNum(), search.getPageSize(), "m.MESSAGE_TIME desc");
        portalMessageMapper.getUserMessageList(search);
        PageInfo<PortalMessageResultVo> pg = page.toPageInfo();

        Map<String,Object> map = new HashMap<>();
        map.put("sys_userId",userId==null?"":userId);
        map.put("sys_userNick",userNick==null?"":userNick);

        // The pushDingdingList entry of the class dictionary is a list of maps with "code" and
        // "name". It is used to turn a row's push type into a label.
        Map<String,Object> dics = messageClassInterface.getMessageDictionary();
        List<Map<String, Object>> pushDing = (List<Map<String, Object>>)dics.get("pushDingdingList");

        for(PortalMessageResultVo vo : pg.getList()){
            // The dictionary code is compared with an Integer, so it only matches when stored as
            // Integer. A non-numeric pushDingding throws NumberFormatException here.
            Optional<Map<String, Object>> optional = pushDing.stream().filter(c -> c.get("code").equals(Integer.valueOf(vo.getPushDingding()))).findFirst();
            if(optional.isPresent()){
                // Label suffix: push type "0" gets none. Other types get "推送失败" unless dingCode is
                // "200", which gives "推送成功". For example, type "2" with dingCode "200" and name X
                // reads "X推送成功".
                String success = vo.getPushDingding().equals("0") ? "" : "推送失败";
                if("200".equals(vo.getDingCode()) && !vo.getPushDingding().equals("0")){
                    success = "推送成功";
                }
                vo.setPushDingding(optional.get().get("name").toString() + success);
            }

            // The single receiver is rebuilt from the row itself. Its id is the receiver row id
            // (messageUserId) and messageId the message id. pushMessageToDingding relies on this
            // one-element list.
            List<PortalMessageUserEntity> userEntities = new ArrayList<>();
            PortalMessageUserEntity messageUserEntity = new PortalMessageUserEntity();
            BeanUtils.beanCopy(vo,messageUserEntity);
            messageUserEntity.setId(vo.getMessageUserId());
            messageUserEntity.setMessageId(vo.getId());
            userEntities.add(messageUserEntity);
            vo.setUsers(userEntities);

            try {
                if(vo.getData()!=null && StringUtil.isNotEmpty(vo.getData().toString())) {
                    vo.setDataObj(JsonUtils.fromJson(vo.getData().toString(), Object.class));
                    String type = vo.getDataObj() instanceof List ? "list" : "object";
                    vo.setDataType(type);
                }
            }catch (IOException e){
                e.printStackTrace();
            }
            // Templates are resolved before actions are computed, so the action logic sees the
            // substituted title and text.
            replaceInvokeMapKeyToValue(map,vo);



            vo.setActions(messageActionInterface.getEnableActionList(userId,userNick,vo));

            // With a page size above 1, data is cleared from the row and its receiver after
            // actions are built. Only single-row lookups such as getMessage return the data.
            if(search.getPageSize()>1){
                messageUserEntity.setData(null);

                vo.setData(null);
                vo.setDataObj(null);
            }
        }

        return pg;
    }

    /*
   获取消息
    */
    @Override
    public PortalMessageResultVo getMessage(String userId,String userNick,String messageId) {
        // Reuses getUserMessageList with an id filter and a page size of 1, so the result keeps
        // its data. Returns null for an empty id or when the user has no receiver row for the
        // message.
        if(StringUtils.isEmpty(messageId)) return null;
        PortalMessageSearchVo search = new PortalMessageSearchVo();
        search.setId(messageId);
        search.setPageNum(1);
        search.setPageSize(1);
        PageInfo<PortalMessageResultVo> pg = getUserMessageList(userId, userNick, search);
        if(pg.getList().size()>0){
            return pg.getList().get(0);
        }
        return null;
    }


    //设置消息已处理
    @Transactional
    @Override
    public boolean processMessage(String userId,Integer messageUserId,Integer actionId) {
        // Both the acting user and the receiver row id are required. Otherwise false is returned
        // without touching the transaction.
        if(StringUtils.isEmpty(userId) || messageUserId==null) return false;

        PortalMessageUserEntity messageUserEntity = portalMessageUserInterface.selectByPrimaryKey(messageUserId);
        if(messageUserEntity==null) return false;

        // The receiver service sets its row to processed and returns the status the parent message
        // should take. That value is copied onto the message below.
        BaseJsonVo<Integer> result = portalMessageUserInterface.setMessageProcess(userId,messageUserId,actionId);
        if(!result.isSuccess()) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return false;
        }else{
            PortalMessageEntity messageEntity = new PortalMessageEntity();
            messageEntity.setId(messageUserEntity.getMessageId());
            messageEntity.setStatus(result.getValue());
            messageEntity.setLastTime(new Date());
            messageEntity.setLastUserId(userId);

            // The parent message gets the new status and last actor. If no row is updated, the
            // receiver change is rolled back as well.
            boolean b = portalMessageMapper.updateByPrimaryKeySelective(messageEntity) > 0;
            if(!b) TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return b;
        }
    }

    /*
    设置消息已读
     */
    @Transactional
    @Override
    public BaseJsonVo readMessage(String userId,Integer messageUserId) {
        // The message id and user id are checked first, then the receiver row, the message and the
        // class are loaded in that order. Each missing link returns its own error.
        if(messageUserId == null) return BaseJsonVo.error("消息ID不能为空");
        if(StringUtils.isEmpty(userId)) return BaseJsonVo.error("用户ID不能为空");

        PortalMessageUserEntity messageUserEntity = portalMessageUserInterface.selectByPrimaryKey(messageUserId);
        if(messageUserEntity==null) return BaseJsonVo.error("消息不存在");

        PortalMessageEntity messageEntity = portalMessageMapper.selectByPrimaryKey(messageUserEntity.getMessageId());
        if(messageEntity==null) return BaseJsonVo.error("消息不存在");

        PortalMessageClassEntity messageClassEntity = messageClassInterface.selectByPrimaryKey(messageEntity.getMessageClassId());
        if(messageClassEntity==null) return BaseJsonVo.error("消息类型不存在");

        // For classes with messageType 1, reading counts as processing: processMessage runs with
        // no action through the proxy and joins this transaction. Other classes only get the read
        // flag set.
        if(Integer.valueOf(1).equals(messageClassEntity.getMessageType())){
            boolean b = SpringContextUtil.getBean(this.getClass()).processMessage(userId, messageUserId, null);
            if(b){
                return BaseJsonVo.success("设置消息已读成功");
            }else{
                // On failure the transaction is marked rollback-only, and the error at the end of
                // the method is returned.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            }
        }else{
            BaseJsonVo jsonVo = portalMessageUserInterface.setMessageRead(userId,messageUserId);
            if(jsonVo.isSuccess()) {
                return BaseJsonVo.success("设置消息已读成功");
            }else{
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            }
        }

        return BaseJsonVo.error("设置消息已读失败");
    }

    //取消消息
    @Transactional
    @Override
    public BaseJsonVo cancelMessage(String messageClassId, String messagePrimaryKey) {
        // A message is identified here by class id plus primary key, the same pair acceptMessage
        // deduplicates on.
        if(StringUtils.isEmpty(messageClassId)) return BaseJsonVo.error("消息类型ID不能为空");
        if(StringUtils.isEmpty(messagePrimaryKey)) return BaseJsonVo.error("消息唯一标识不能为空");

        PortalMessageEntity messageEntity = new PortalMessageEntity();
        messageEntity.setMessageClassId(messageClassId);
        messageEntity.setMessagePrimaryKey(messagePrimaryKey);
        messageEntity = portalMessageMapper.getSingle(messageEntity);
        if(messageEntity == null) return BaseJsonVo.error("消息不存在");
        String messageId = messageEntity.getId();

        // Receiver rows are cancelled before the message gets status -1. If either step fails,
        // both are rolled back.
        boolean b = portalMessageUserInterface.cancelMessage(messageId);
        if(b){
            PortalMessageEntity update = new PortalMessageEntity();
            update.setId(messageId);
            update.setStatus(-1);
            int i =  portalMessageMapper.updateByPrimaryKeySelective(update);
            if(i<=0){
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return BaseJsonVo.error("撤回消息失败");
            }
        }else{
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseJsonVo.error("撤回消息失败");
        }

        return BaseJsonVo.success("撤回消息成功");
    }

    /*
   推送待发送的钉钉消息
    */
    @Async
    @Override
    public void pushMessageToDingding(PortalMessageSearchVo search){

        // Runs asynchronously through @Async when called via the proxy. A null search is allowed,
        // and up to 1000 rows still at dingCode "0" are handled per call.
        if(search==null) search = new PortalMessageSearchVo();
        search.setPageNum(1);
        search.setPageSize(1000);
        search.setDingCode("0");

        // Called through the proxy. Because the page size is 1000, data is cleared from each row,
        // but actions and text are already substituted.
        PageInfo<PortalMessageResultVo> pageInfo = SpringContextUtil.getBean(this.getClass()).getUserMessageList(null,null,search);
        List<PortalMessageResultVo> lst = pageInfo.getList();
        // Each row holds one receiver, so a message that failed for one receiver stays failed.
        Set<String> failedIds = new HashSet<>();
        // Example: if receiver r1 of message M fails and r2 then succeeds, M is set to "100" and
        // stays so. In the opposite order, M is first set to "200" and then overwritten with
        // "100".
        for(PortalMessageResultVo vo : lst){
            try {
                // Rows created before DateUtils.currentDate() are skipped and stay at "0".
                if(vo.getCreateTime().before(DateUtils.currentDate())){//如果消息时间小于今天则暂不推送钉钉
                    continue;
                }

                boolean isSuccess = true;
                String message = "";
                //同时推送多个钉钉人
                for(PortalMessageUserEntity user : vo.getUsers()){

                    // The users list holds the one receiver built in getUserMessageList. Rows with
                    // a non-empty code other than "0" were already handled and are skipped.
                    List<PortalMessageActionEntity> actionEntities = new ArrayList<>();

                    if(!"0".equals(user.getDingCode()) && StringUtils.isNotEmpty(user.getDingCode()))  continue;//已推送的不处理

                    // The row is re-read, so one that another run has pushed since the page was
                    // loaded is skipped by the check below.
                    user = portalMessageUserInterface.selectByPrimaryKey(user.getId(),0L);

                    if(user!=null && ("0".equals(user.getDingCode()) || StringUtils.isEmpty(user.getDingCode()))){//未推送的才处理
                        //设置actionButton URL里的值
                        for (PortalMessageActionEntity action : vo.getActions()){
                            // Actions are copied so the shared list is not changed. ${messageId}
                            // in each URL becomes the receiver row id, so each receiver's button
                            // points to its own row.
                            PortalMessageActionEntity a = new PortalMessageActionEntity();
                            BeanUtils.beanCopy(action,a);
                            a.setButtonUrl(action.getButtonUrl().replace("${messageId}",user.getId().toString()));
                            actionEntities.add(a);
                        }

                        // The channel comes from the receiver row's pushDingding value, which must
                        // parse as an integer.
                        BaseJsonVo jsonVo = pushDingding(vo.getMessageLevel(),user,actionEntities,Arrays.asList(user.getToUserId()),Integer.valueOf(user.getPushDingding()));
                        if(jsonVo.isSuccess()){
                            // On success the map's statusCode and openDingId are stored on the
                            // receiver row. Every branch of pushDingding that reports success
                            // builds this map.
                            Map<String,Object> map = (Map<String,Object>)jsonVo.getValue();
                            PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();
                            messageEntity.setId(user.getId());
                            messageEntity.setDingCode( map.get("statusCode").toString());
                            messageEntity.setOpenDingId( map.get("openDingId").toString());
                            portalMessageUserInterface.updateByPrimaryKeySelective(messageEntity);
                        }else{
                            PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();
                            messageEntity.setId(user.getId());
                            // A failed receiver gets dingCode "100" and the error text. That code
                            // is not "0", so later runs skip it.
                            messageEntity.setDingCode("100");
                            messageEntity.setDingError(jsonVo.getMessage());
                            portalMessageUserInterface.updateByPrimaryKeySelective(messageEntity);
                            logger.error("推送钉钉消息失败："+jsonVo.getMessage());
                            message = jsonVo.getMessage();
                            isSuccess = false;
                        }
                    }
                }

                // The message gets dingCode "200" only if this row succeeded and no earlier row of
                // the same message failed in this run.
                if(isSuccess && !failedIds.contains(vo.getId())){
                    PortalMessageEntity messageEntity = new PortalMessageEntity();
                    messageEntity.setId(vo.getId());
                    messageEntity.setDingCode("200");
                    messageEntity.setOpenDingId( "");
                    portalMessageMapper.updateByPrimaryKeySelective(messageEntity);
                }else if(!isSuccess){
                    failedIds.add(vo.getId());
                    PortalMessageEntity messageEntity = new PortalMessageEntity();
                    messageEntity.setId(vo.getId());
                    messageEntity.setDingCode("100");
                    messageEntity.setDingError(message);
                    portalMessageMapper.updateByPrimaryKeySelective(messageEntity);
                    logger.error("推送钉钉消息失败："+message);
                }
            }catch (Exception e) {
                // A failure on one row is printed and the loop goes on with the next row.
                e.printStackTrace();
            }
        }
    }

    /**
     * Detects leftover ${ placeholders. Null or empty text counts as having none.
     */
    private Boolean testVariable(String text){
        if(StringUtils.isNotEmpty(text)){
            if(text.contains("${")){
                return true;
            }
        }

        return false;
    }

    /*
  推送消息到钉钉
   */
    private BaseJsonVo pushDingding(Integer messageLevel,PortalMessageUserEntity vo,List<PortalMessageActionEntity> actions ,List<String> users,int pushDingding){
        // The default result is an error, so a push type that matches no branch, or an exception
        // before assignment, reports failure.
        List<DingButton> buttons = new ArrayList<>();
        BaseJsonVo jsonVo = BaseJsonVo.error("系统拦截-发送失败，未知错误");

        // These guards apply to every channel, including the portal-only one: the user must exist,
        // have status 1 and have a DingTalk id.
        if(StringUtils.isEmpty(vo.getToUserId())) return BaseJsonVo.error("系统拦截-推送用户Id为空");

        MallSysUserEntity userEntity = userGroupInterface.getUserByUserId(vo.getToUserId());

        if(userEntity == null){
            return BaseJsonVo.error("系统拦截-推送用户对象不存在");
        }
        if(userEntity.getStatus()!=1){
            return BaseJsonVo.error("系统拦截-推送用户不是在职状态");
        }
        if(StringUtils.isEmpty(userEntity.getDingdingId())){
            return BaseJsonVo.error("系统拦截-推送用户钉钉Id不存在");
        }

        // Buttons are checked as they are added. The first one with a leftover placeholder ends
        // the push with an error.
        for (PortalMessageActionEntity action: actions){
            DingButton button = new DingButton();
            button.setText(action.getButtonText());
            button.setUrl(action.getButtonUrl());
            buttons.add(button);

            //检查按钮是否有变量
            if(testVariable(button.getText())){
                return BaseJsonVo.error("系统拦截-按钮文本有变量未替换");
            }
            if(testVariable(button.getUrl())){
                return BaseJsonVo.error("系统拦截-按钮URL有变量未替换");
            }
        }

        // Markdown body for action cards: a red title heading, then "## " and the head, then body,
        // tail and remark, each after two spaces and CRLF, which marks a Markdown line break.
        String body = "# <font color='#ff0000'>"+vo.getMessageTitle()+"</font>";
        if(StringUtils.isNotEmpty(vo.getMessageHead())){
            body += "\r\n## "+vo.getMessageHead();
        }
        if(StringUtils.isNotEmpty(vo.getMessageBody())){
            if(StringUtils.isEmpty(body)){
                body = vo.getMessageBody();
            } else {
                body += "  \r\n" +vo.getMessageBody();
            }
        }
        if(StringUtils.isNotEmpty(vo.getMessageTail())){
            if(StringUtils.isEmpty(body)){
                body = vo.getMessageTail();
            } else {
                body += "  \r\n" +vo.getMessageTail();
            }
        }
        if(StringUtils.isNotEmpty(vo.getMessageRemark())){
            if(StringUtils.isEmpty(body)){
                body = vo.getMessageRemark();
            } else {
                body += "  \r\n" +vo.getMessageRemark();
            }
        }

        // Unresolved placeholders in the body or title block the push, and the full text is saved
        // as the row's error. The caller then overwrites dingError with the short message.
        if(testVariable(body)){
            PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();
            messageEntity.setId(vo.getId());
            messageEntity.setDingError("系统拦截-消息内容有变量未替换:"+body);
            portalMessageUserInterface.updateByPrimaryKeySelective(messageEntity);
            return BaseJsonVo.error("系统拦截-消息内容有变量未替换");
        }
        if(testVariable(vo.getMessageTitle())){
            PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();
            messageEntity.setId(vo.getId());
            messageEntity.setDingError("系统拦截-消息标题有变量未替换:"+vo.getMessageTitle());
            portalMessageUserInterface.updateByPrimaryKeySelective(messageEntity);
            return BaseJsonVo.error("系统拦截-消息标题有变量未替换");
        }

        try {
            // Portal only: nothing is sent, but a success with statusCode "200" is made up, so the
            // row is recorded as pushed.
            if(pushDingding==PushTypeEnum.PORTAL.getValue())
            {
                jsonVo = BaseJsonVo.success("不推送消息");
                Map<String,Object> map = new HashMap<>();
                map.put("statusCode","200");
                map.put("openDingId", "");
                jsonVo.setValue(map);
            }

            //发送钉钉消息
            if(pushDingding==PushTypeEnum.DINGDING_MESSAGE.getValue()){
                // Action card message: the Markdown body plus one button per action.
                jsonVo = dingTalkServiceAdv.robotO2OMsgSampleActionCard(users, vo.getMessageTitle(), body, buttons);
            }
            //发送待办
            if(pushDingding==PushTypeEnum.DINGDING_TODO.getValue()){
                // To-do text is head, body, tail and remark joined by " \r\n". The subject is
                // title plus head, and the link is the first action's URL or null when there are
                // no actions.
                String dingBody = vo.getMessageHead();
                if(StringUtil.isNotEmpty(vo.getMessageBody())) {
                    dingBody += " \r\n" + vo.getMessageBody();
                }
                if(StringUtil.isNotEmpty(vo.getMessageTail())) {
                    dingBody += " \r\n" + vo.getMessageTail();
                }
                if(StringUtil.isNotEmpty(vo.getMessageRemark())) {
                    dingBody += " \r\n" + vo.getMessageRemark();
                }
                jsonVo = dingTalkServiceAdv.todo(users, vo.getMessageTitle()+"\r\n"+vo.getMessageHead(),
                        dingBody, actions.isEmpty() ? null : actions.get(0).getButtonUrl(),vo.getMessageId(), messageLevel);
            }
            //APP消息推送
            if(pushDingding==PushTypeEnum.DING_APP.getValue()){
                // App DING reminder in plain text: title, head, then body, tail and remark where
                // present.
                String dingBody = vo.getMessageTitle()  + " \r\n" + vo.getMessageHead();
                if(StringUtil.isNotEmpty(vo.getMessageBody())) {
                    dingBody += " \r\n" + vo.getMessageBody();
                }
                if(StringUtil.isNotEmpty(vo.getMessageTail())) {
                    dingBody += " \r\n" + vo.getMessageTail();
                }
                if(StringUtil.isNotEmpty(vo.getMessageRemark())) {
                    dingBody += " \r\n" + vo.getMessageRemark();
                }
                jsonVo = dingTalkServiceAdv.robotO2OMsgDingMessage( users, DingRemindTypeEnum.APP,dingBody);
            }
            //短信消息推送
            if(pushDingding==PushTypeEnum.DING_SMS.getValue()){
                // The SMS and phone DING reminders carry only the title and head.
                String dingBody = vo.getMessageTitle()  + " \r\n" + vo.getMessageHead();
                jsonVo = dingTalkServiceAdv.robotO2OMsgDingMessage( users, DingRemindTypeEnum.SHORTMESSAGE,dingBody);
            }

            //电话消息推送
            if(pushDingding==PushTypeEnum.DING_PHONE.getValue()){
                String dingBody = vo.getMessageTitle()  + " \r\n" + vo.getMessageHead();
                jsonVo = dingTalkServiceAdv.robotO2OMsgDingMessage( users, DingRemindTypeEnum.PHONE,dingBody);
            }

            //工作通知小标题块
            if(pushDingding==PushTypeEnum.WORK_NOTICE.getValue()){
                // Work notice with its own layout: red title, "### " and the head, then the other
                // parts. On success the returned value becomes openDingId in the standard map.
                String title = "# <font color='#ff0000'>"+vo.getMessageTitle()+"</font>";

                String dingBody = title + " \r\n### " + vo.getMessageHead();
                if(StringUtil.isNotEmpty(vo.getMessageBody())) {
                    dingBody += " \r\n" + vo.getMessageBody();
                }
                if(StringUtil.isNotEmpty(vo.getMessageTail())) {
                    dingBody += " \r\n" + vo.getMessageTail();
                }
                if(StringUtil.isNotEmpty(vo.getMessageRemark())) {
                    dingBody += " \r\n" + vo.getMessageRemark();
                }
                jsonVo = dingTalkServiceAdv.sendWorkNoticeMultActionCardMessage( users, vo.getMessageTitle(), dingBody, buttons );
                if(jsonVo.isSuccess()){
                    Map<String,Object> map = new HashMap<>();
                    map.put("statusCode","200");
                    map.put("openDingId",jsonVo.getValue().toString());
                    jsonVo.setValue(map);
                }
            }

            //短信通道推送
            if(pushDingding==PushTypeEnum.SMS.getValue()){
                // SMS channel: mobiles are looked up for the user ids, and all numbers go in one
                // comma-joined send. The default result object is reused with its status set to
                // 200 or 500, while statusCode is "200" in both cases.
                String title = vo.getMessageTitle()  + " \r\n" + vo.getMessageHead();

                List<String> mobiles = userGroupInterface.getMobilesByUserIds(users);
                String result = "";
                Map<String,Object> map = new HashMap<>();
                if(mobiles.size()>0){
                    result = SmsUtil.sendSms(String.join(",", mobiles),title, UUID.randomUUID().toString());
                    jsonVo.setStatus(200);
                    map.put("statusCode","200");
                } else {
                    result = "系统拦截-没有找到手机号";
                    jsonVo.setStatus(500);
                    map.put("statusCode","200");
                }
                // openDingId holds the text returned by SmsUtil, or the interception message when
                // no mobile was found.
                map.put("openDingId",result);
                jsonVo.setValue(map);
            }
        }catch(Exception e){
            // An exception is only printed. The method returns whatever jsonVo held at that point,
            // normally the default error.
            e.printStackTrace();
        }
        return jsonVo;
    }

    /*
    根据消息分类执行client注册的api，获取数据并且写入消息
    */
    @Override
    public BaseJsonVo invokeApiData(String messageClassId,String curTime ){
        // Selects classes with status 1 and mode 1, or a single class when an id is given, and
        // keeps those with invokeType 2 or 3.
        PortalMessageClassEntity search = new PortalMessageClassEntity();
        search.setStatus(1);
        search.setMode(1);
        if(StringUtil.isNotEmpty(messageClassId)){
            search.setId(messageClassId);
        }
        // curTime has minute precision ("yyyy-MM-dd HH:mm"), and the schedule checks compare whole
        // strings at that precision.
        if(StringUtil.isEmpty(curTime)){
            curTime = DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm");
        }
        List<PortalMessageClassEntity> messageClassEntities = messageClassInterface.getList(search,0L);
        messageClassEntities = messageClassEntities.stream()//过滤调用方式为2或3的消息类型
                .filter(c->Integer.valueOf(3).equals(c.getInvokeType()) || Integer.valueOf(2).equals(c.getInvokeType()))
                .collect(Collectors.toList());
        // Classes without a cron run when curTime equals 12:00 of today.
        String defaultTime = DateUtils.formatDate(new Date(),"yyyy-MM-dd") + " 12:00";
        for (PortalMessageClassEntity entity : messageClassEntities){
            // Called on this rather than through the proxy, so each class runs in turn on the
            // calling thread. The result is always success, whatever each class did.
            invokeApiData(entity,messageClassId,curTime,defaultTime);
        }
        return BaseJsonVo.success("调用成功");
    }

    /**
     * The scheduling gate applies only to a general run. When a class id was given, the class is
     * invoked at once whatever the time.
     */
    @Async
    public void invokeApiData(PortalMessageClassEntity entity ,String messageClassId,String curTime,String defaultTime){
        if(StringUtil.isEmpty(messageClassId)){
            logger.info("开始执行消息写入：" +entity.getId());
            if(StringUtil.isNotEmpty(entity.getCron())){
                // The next fire time is taken from 5 seconds before the start of curTime's minute.
                // The class runs only if that falls in the same minute. With an hourly cron, a
                // curTime of 10:00 gives 10:00 and runs, while 10:01 gives 11:00 and is skipped.
                Date cronTime = CronUtils.getCronTime(entity.getCron(), DateUtils.getAddDateBySecond(DateUtils.getDateFromString(curTime+":00"),-5));
                if(cronTime == null){
                    logger.info("开始执行消息写入：" +entity.getId()+"，CRON错误:"+entity.getCron());
                    return;
                }
                String cronTimes = DateUtils.formatDate(cronTime,"yyyy-MM-dd HH:mm");
                logger.info("开始执行消息写入：" +entity.getId()+"，CRON正确:"+entity.getCron()+"，cronTime:"+cronTime+",转换后cronTime："+cronTimes+",curTime:"+curTime);
                if(!cronTimes.equals(curTime)){
                    logger.info("开始执行消息写入：" +entity.getId()+"，不到执行时间，执行时间："+cronTimes+",当前时间："+curTime);
                    return;
                }
            }else if(!defaultTime.equals(curTime)){
                logger.info("开始执行消息写入：" +entity.getId()+"，没有设置执行时间，默认执行时间："+defaultTime+",当前时间："+curTime);
                return;
            }
        }
        if(StringUtil.isEmpty(entity.getInvokeUrl())){
            logger.error("开始执行消息写入，消息类型ID:" +entity.getId()+"没有调用地址");
            return;
        }
        // The remote call's outcome is recorded with flag 1 before it is checked, so failed calls
        // are recorded too.
        BaseJsonVo jsonVo = messageClassInterface.invoke(entity,entity.getInvokeType(),entity.getInvokeUrl(),500,1);
        logger.info("开始执行消息写入，消息类型ID:" + entity.getId()+"调用消息:"+jsonVo.isSuccess() + ",message:" + jsonVo.getMessage());

        messageClassInterface.saveMessageClassLastInfo(entity.getId(),jsonVo,1);

        if(!jsonVo.isSuccess()){
            logger.error("消息类型ID:" + entity.getId()+"调用失败:"+jsonVo.getMessage());
            return ;
        }

        // The returned data is expanded against the class templates and saved through
        // acceptMessage. The save outcome is recorded with flag 2.
        jsonVo = replaceAndSaveData(jsonVo.getValue(),entity);
        messageClassInterface.saveMessageClassLastInfo(entity.getId(),jsonVo,2);
        logger.info("开始执行消息写入，消息类型ID:" + entity.getId()+"保存消息:"+jsonVo.isSuccess() + ",message:" + jsonVo.getMessage());
    }

    /*
    替换字段
    */
    public PortalMessageAcceptVo replaceInvokeMapKeyToValue(Map<String,Object> map,PortalMessageClassEntity entity){
        // The class becomes a report with its own id as class id. With an empty row list, only the
        // map's ${key} substitution happens and no data is set.
        PortalMessageAcceptVo acceptVo = new PortalMessageAcceptVo();
        BeanUtils.beanCopy(entity, acceptVo);
        acceptVo.setMessageClassId(entity.getId());
        return replaceInvokeMapKeyToValue(map,new ArrayList(),acceptVo,1);
    }

    /**
     * The result row is copied into a report, substituted, and the substituted fields are copied
     * back onto the same row.
     */
    private void replaceInvokeMapKeyToValue(Map<String,Object> map,PortalMessageResultVo entity){
        PortalMessageAcceptVo vo = new PortalMessageAcceptVo();
        BeanUtils.beanCopy(entity, vo);
        PortalMessageAcceptVo acceptVo = replaceInvokeMapKeyToValue(map,new ArrayList(),vo,1);
        if(acceptVo!=null){
            BeanUtils.beanCopy(acceptVo,entity);
        }
    }
    /**
     * Fills sys_now, sys_date and sys_uuid in the map and in every row if absent, and sets
     * sys_rowCount on rows to the list size. This changes the caller's maps. A null source returns
     * null after that.
     */
    private PortalMessageAcceptVo replaceInvokeMapKeyToValue(Map<String,Object> map,List<Map<String,Object>> list ,PortalMessageAcceptVo sourceVo,Integer type){
        //type 1=数据取第一行 2=数据取整个列表
        if(map == null) map = new HashMap<>();
        if(map.get("sys_now")==null) map.put("sys_now",new Date());
        if(map.get("sys_date")==null) map.put("sys_date",DateUtils.date());
        if(map.get("sys_uuid")==null) map.put("sys_uuid",UUID.randomUUID().toString().replace("-", ""));
        for(Map<String,Object> m : list){
            if(m.get("sys_now")==null) m.put("sys_now",new Date());
            if(m.get("sys_date")==null) m.put("sys_date",DateUtils.date());
            if(m.get("sys_uuid")==null) m.put("sys_uuid",UUID.randomUUID().toString().replace("-", ""));
            if(m.get("sys_rowCount")==null) m.put("sys_rowCount",list.size());
        }

        if(sourceVo==null) return null;
        //创建新对象，替换字段值
        PortalMessageAcceptVo entity = new PortalMessageAcceptVo();
        // The copy is what gets modified and returned. Type 1 attaches the first row as data, type
        // 2 the whole list. An empty list leaves data unchanged.
        BeanUtils.beanCopy(sourceVo,entity);

        if(type==1 && list.size()>0) entity.setData(list.get(0));
        if(type==2 && list.size()>0) entity.setData(list);

        // $sys_list blocks are expanded first, row by row, so placeholders inside them take each
        // row's value rather than the single map value.
        replaceList(list, entity);

        for(String entry : map.keySet()){
            // Each map key replaces ${key} in the seven text fields, with null values becoming "".
            // Placeholders without a matching key stay in the text, where pushDingding's checks
            // will reject them.
            if(StringUtil.isNotEmpty( entity.getMessagePrimaryKey())){
                entity.setMessagePrimaryKey(entity.getMessagePrimaryKey().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
            if(StringUtil.isNotEmpty( entity.getMessageFromUserId())){
                entity.setMessageFromUserId(entity.getMessageFromUserId().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
            if(StringUtil.isNotEmpty( entity.getMessageTitle())){
                entity.setMessageTitle(entity.getMessageTitle().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
            if(StringUtil.isNotEmpty( entity.getMessageHead())){
                entity.setMessageHead(entity.getMessageHead().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
            if(StringUtil.isNotEmpty( entity.getMessageBody())){
                entity.setMessageBody(entity.getMessageBody().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
            if(StringUtil.isNotEmpty( entity.getMessageTail())){
                entity.setMessageTail(entity.getMessageTail().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
            if(StringUtil.isNotEmpty( entity.getMessageRemark())){
                entity.setMessageRemark(entity.getMessageRemark().replace("${"+entry+"}",map.get(entry)==null?"":map.get(entry).toString()));
            }
        }
        return entity;
    }

    /**
     * Expands $sys_list blocks in each of the seven text fields that is not empty.
     */
    private void replaceList(List<Map<String,Object>> list,PortalMessageAcceptVo entity){
        if(StringUtil.isNotEmpty( entity.getMessagePrimaryKey())){
            entity.setMessagePrimaryKey(getListParams(list,entity.getMessagePrimaryKey()));
        }
        if(StringUtil.isNotEmpty( entity.getMessageFromUserId())){
            entity.setMessageFromUserId(getListParams(list,entity.getMessageFromUserId()));
        }
        if(StringUtil.isNotEmpty( entity.getMessageTitle())){
            entity.setMessageTitle(getListParams(list,entity.getMessageTitle()));
        }
        if(StringUtil.isNotEmpty( entity.getMessageHead())){
            entity.setMessageHead(getListParams(list,entity.getMessageHead()));
        }
        if(StringUtil.isNotEmpty( entity.getMessageBody())){
            entity.setMessageBody(getListParams(list,entity.getMessageBody()));
        }
        if(StringUtil.isNotEmpty( entity.getMessageTail())){
            entity.setMessageTail(getListParams(list,entity.getMessageTail()));
        }
        if(StringUtil.isNotEmpty( entity.getMessageRemark())){
            entity.setMessageRemark(getListParams(list,entity.getMessageRemark()));
        }
    }

    /**
     * Turns each $sys_list{{template}} into a table with one line per row. Example: "|${a}|${b}|"
     * with rows {a:1,b:2} and {a:3,b:4} gives "|a|b|", then "|-|-|", then "|1|2|" and "|3|4|".
     */
    private String getListParams(List<Map<String,Object>> lst,String content) {
        // 把 $sys_list{{...}} 模板按每行数据展开
        if(content.contains("$sys_list{{")) {
            // The lazy group ends at the first "}}", and "." does not cross line breaks, so a
            // template must fit on one line and line breaks are written as a literal \n.
            String regex = "\\$sys_list\\{\\{(.*?)\\}}";

            Pattern pattern = Pattern.compile(regex);

            Matcher matcher = pattern.matcher(content);

            StringBuilder sb = new StringBuilder();

            // sb is cleared for each block, so one block's rows never leak into the next.
            while (matcher.find()) {
                sb.setLength(0);
                String group0 = matcher.group(0);
                String group = matcher.group(1);
                String headerText = group;
                int i = 0;
                for (Map<String,Object> map : lst){
                    // Pipes in values are escaped as \| so a value cannot add table columns.
                    String s = group;
                    for(String key : map.keySet()){
                        key = key.replace("|","\\|");
                        String value = map.get(key) != null ? map.get(key).toString() : "";
                        s = s.replace("${" + key + "}",value.replace("|","\\|"));
                        // The separator line is built from the first row's keys, with each
                        // placeholder becoming "-". With no rows it keeps the raw placeholders.
                        if(i == 0){
                            headerText = headerText.replace("${" + key + "}","-");
                        }
                    }
                    sb.append(s);
                    i++;
                }
                // Both inserts go at position 0, so the column-name line (the template with ${ and
                // } removed) ends up above the separator line.
                sb.insert(0,headerText);
                sb.insert(0,group.replace("${","").replace("}",""));

                // Every copy of the same block is replaced, and any literal backslash-n in the
                // content becomes a real line break.
                content = content.replace(group0, sb.toString()).replace( "\\n","\n");
            }
        }

        return content;
    }


    /*
   把List<Map<String, Object>> 数组数据替换到消息
    */
    @Override
    public List<PortalMessageAcceptVo> replaceInvokeMapKeyToValue(Object data, PortalMessageAcceptVo entity) {
        // Builds the expanded reports for data without saving them. Null or empty data gives an
        // empty list.
        if(data == null) return new ArrayList<>();
        List<PortalMessageAcceptVo> result = new ArrayList<>();
        if(data instanceof Map){
            Map<String,Object> map = (Map<String,Object>)data;
            if(map == null || map.size() == 0) return new ArrayList<>();
            map.put("sys_rowCount",1);
            List<Map<String,Object>> lst = new ArrayList<>();
            lst.add(map);
            //替换 消息抬头 消息正文 消息来源  消息标题
            result.add(replaceInvokeMapKeyToValue(map,lst,entity,1));
        }else if(data instanceof List){
            List<Map<String,Object>> lst = (List<Map<String,Object>>)data;
            if(lst == null || lst.size() == 0) return new ArrayList<>();
            Map<String,Object> resultMap = new HashMap<>();
            //分开发送
            if(Integer.valueOf(0).equals(entity.getMergeSend())) {
                // Separate sending: each row becomes its own report with sys_rowCount 1 and that
                // single row as its data.
                for(Map<String,Object> map : lst){
                    //替换 消息抬头 消息正文 消息来源  消息标题
                    map.put("sys_rowCount",1);
                    List<Map<String,Object>> lst1 = new ArrayList<>();
                    lst1.add(map);
                    result.add(replaceInvokeMapKeyToValue(map,lst1,entity,2));
                }
            }else{//合并发送，支持5条行记录拼接
                // Merged sending: one report, with sys_rowCount as the full row count.
                resultMap.put("sys_rowCount",lst.size());

                //拼接前5条字段，长度大于50的值不拼接
                for(int i=0;i<5;i++){
                    // For the first five rows, non-sys values are joined by commas, skipping
                    // nulls, values already in the list and added values longer than 50
                    // characters. Rows A,B,A,C,D give "A,B,C,D".
                    if(lst.size()>i){
                        for(String key : lst.get(i).keySet()){
                            if(key.contains("sys_")) continue;
                            if(lst.get(i).get(key)==null) continue;
                            if(resultMap.get(key)==null){
                                resultMap.put(key,lst.get(i).get(key).toString());
                            }else{
                                if(Arrays.asList(resultMap.get(key).toString().split(",")).contains(lst.get(i).get(key).toString())){
                                 continue;
                                }
                                if(lst.get(i).get(key).toString().length()<=50){
                                    resultMap.put(key,resultMap.get(key)+","+lst.get(i).get(key).toString());
                                }
                            }
                        }
                    }
                }

                //处理(等)
                for(String key : resultMap.keySet()){
                    // With more than five rows, every joined value with a comma after its first
                    // character gets "（等）". Seven rows then give "A,B,C,D（等）", and sys_rowCount
                    // ("7") is left as it is.
                    if(lst.size()>5 && resultMap.get(key).toString().indexOf(",")>0){
                        resultMap.put(key,resultMap.get(key).toString()+"（等）");
                    }
                }

                //替换 消息抬头 消息正文 消息来源  消息标题
                result.add(replaceInvokeMapKeyToValue(resultMap,lst,entity,2));
            }
        }else{
            if(data == null) return new ArrayList<>();
            // Any other data is wrapped as a single row under the key "value", so templates refer
            // to it as ${value}.
            Map<String,Object> map = new HashMap<>();
            if(data != null){
                map.put("value",data);
            }
            map.put("sys_rowCount",1);
            List<Map<String,Object>> lst = new ArrayList<>();
            lst.add(map);

            //替换 消息抬头 消息正文 消息来源  消息标题
            result.add(replaceInvokeMapKeyToValue(map,lst,entity,1));
        }

        return result;
    }

    /**
     * True for boxed primitives and Void. Strings, maps and other objects return false, and null
     * returns false.
     */
    public boolean isSimpleType(Object obj) {
        if(obj==null) {
            return false;
        }
        Class<?> clazz = obj.getClass();
        return clazz.equals(Boolean.class) ||
                clazz.equals(Byte.class) ||
                clazz.equals(Character.class) ||
                clazz.equals(Short.class) ||
                clazz.equals(Integer.class) ||
                clazz.equals(Long.class) ||
                clazz.equals(Float.class) ||
                clazz.equals(Double.class) ||
                clazz.equals(Void.class) ||
                clazz.equals(boolean.class) ||
                clazz.equals(byte.class) ||
                clazz.equals(char.class) ||
                clazz.equals(short.class) ||
                clazz.equals(int.class) ||
                clazz.equals(long.class) ||
                clazz.equals(float.class) ||
                clazz.equals(double.class);
    }

    /*
   消息上报
    */
    @Override
    public BaseJsonVo acceptMessageApi(PortalMessageAcceptVo acceptVo) {
        // The class id, an existing class and at least one push configuration are required before
        // anything else.
        if(acceptVo==null) return BaseJsonVo.error("参数不能为空");
        if(StringUtil.isEmpty(acceptVo.getMessageClassId()))  return BaseJsonVo.error("消息分类不能为空");

        PortalMessageClassEntity messageClassEntity = messageClassInterface.selectByPrimaryKey(acceptVo.getMessageClassId());
        if(messageClassEntity==null) return BaseJsonVo.error("消息分类不存在");

        if(acceptVo.getPublicMessageClassPushVos() == null || acceptVo.getPublicMessageClassPushVos().size()==0) return BaseJsonVo.error("PublicMessageClassPushVos不能为空");

        if(acceptVo.getData() != null){
            if(isSimpleType(acceptVo.getData())) return BaseJsonVo.error("参数不能为简单类型");
            // Data is serialized to compact JSON and, when the text starts with { or [, parsed
            // back into a map or a list of maps, so objects of other types are treated as plain
            // maps.
            acceptVo.setData(JsonUtils.toJson(acceptVo.getData(),false));
            if(acceptVo.getData() instanceof String){
                if(((String) acceptVo.getData()).startsWith("{")
                        && ((String) acceptVo.getData()).endsWith("}")){
                    acceptVo.setData(JsonUtils.stringToMap((String) acceptVo.getData()));
                }else if(((String) acceptVo.getData()).startsWith("[")
                        && ((String) acceptVo.getData()).endsWith("]")){
                    acceptVo.setData(JsonUtils.getListByArray( Map.class,(String) acceptVo.getData()));
                }
            }

        }

        //如果不传，则获取分类信息
        if(StringUtil.isEmpty(acceptVo.getMessagePrimaryKey())) acceptVo.setMessagePrimaryKey(messageClassEntity.getMessagePrimaryKey());
        // Template fields and mergeSend that the caller left empty are taken from the class.
        // Fields the caller supplied are kept.
        if(StringUtil.isEmpty(acceptVo.getMessageFromUserId())) acceptVo.setMessageFromUserId(messageClassEntity.getMessageFromUserId());
        if(StringUtil.isEmpty(acceptVo.getMessageTitle())) acceptVo.setMessageTitle(messageClassEntity.getMessageTitle());
        if(StringUtil.isEmpty(acceptVo.getMessageHead())) acceptVo.setMessageHead(messageClassEntity.getMessageHead());
        if(StringUtil.isEmpty(acceptVo.getMessageBody())) acceptVo.setMessageBody(messageClassEntity.getMessageBody());
        if(StringUtil.isEmpty(acceptVo.getMessageTail())) acceptVo.setMessageTail(messageClassEntity.getMessageTail());
        if(StringUtil.isEmpty(acceptVo.getMessageRemark())) acceptVo.setMessageRemark(messageClassEntity.getMessageRemark());
        if(acceptVo.getMergeSend()==null) acceptVo.setMergeSend(messageClassEntity.getMergeSend());

        //记录消息内容
        messageClassInterface.saveMessageClassLastInfo(acceptVo.getMessageClassId(),BaseJsonVo.success(acceptVo.getData()),1);

        // Called through the proxy. The acceptMessage calls it makes also go through the proxy, so
        // their @Transactional applies.
        BaseJsonVo jsonVo = SpringContextUtil.getBean(this.getClass()).replaceAndSaveData(acceptVo.getData(),acceptVo);
        //记录消息内容
        messageClassInterface.saveMessageClassLastInfo(acceptVo.getMessageClassId(),BaseJsonVo.success(acceptVo.getData()),2);

        return jsonVo;
    }

    /*
        替换字段并保存
     */
    public BaseJsonVo replaceAndSaveData(Object data,PortalMessageClassEntity entity){
        // The class's templates and settings become a report with the class id set. It carries no
        // caller push configurations, so only the class's own push list is used.
        PortalMessageAcceptVo acceptVo = new PortalMessageAcceptVo();
        BeanUtils.beanCopy(entity, acceptVo);
        acceptVo.setMessageClassId(entity.getId());
        return replaceAndSaveData(data,acceptVo);
    }

    /**
     * Each path ends in exactly one acceptMessage call through the proxy. Null or empty data
     * returns an error without saving.
     */
    public BaseJsonVo replaceAndSaveData(Object data,PortalMessageAcceptVo entity){
        if(data == null) {
            return BaseJsonVo.error("没有数据data null");
        }
        PortalMessageAcceptVo acceptVo;
        if(data instanceof Map){
            Map<String,Object> map = (Map<String,Object>)data;
            if(map == null || map.size() == 0) return BaseJsonVo.error("没有数据");
            // A map is one row: sys_rowCount 1, templates from the map, and the map itself stored
            // as data.
            map.put("sys_rowCount",1);
            List<Map<String,Object>> lst = new ArrayList<>();
            lst.add(map);
            acceptVo = replaceInvokeMapKeyToValue(map,lst,entity,1);
            acceptVo.setData(map);
            return SpringContextUtil.getBean(this.getClass()).acceptMessage(acceptVo);
        }else if(data instanceof List){
            List<Map<String,Object>> lst = (List<Map<String,Object>>)data;
            if(lst == null || lst.size() == 0) return BaseJsonVo.error("没有数据");

            if(Integer.valueOf(0).equals(entity.getMergeSend())) {

                // With mergeSend 0, ${key} values come from the first row, while $sys_list blocks
                // use all rows and the whole list is stored. Three rows give one message with
                // sys_rowCount 3.
                Map<String, Object> map = lst.get(0);
                map.put("sys_rowCount", lst.size());
                acceptVo = replaceInvokeMapKeyToValue(map, lst, entity, 2);
                acceptVo.setData(lst);

                return SpringContextUtil.getBean(this.getClass()).acceptMessage(acceptVo);
            }else{
                // Any other mergeSend value takes the same route: first-row values, all rows for
                // list blocks and the whole list as data.
                lst.get(0).put("sys_rowCount",lst.size());
                acceptVo = replaceInvokeMapKeyToValue(lst.get(0),lst,entity,2);
                acceptVo.setData(lst);
                return SpringContextUtil.getBean(this.getClass()).acceptMessage(acceptVo);
            }
        }else{
            if(data == null) return BaseJsonVo.error("没有数据");
            // A scalar or other object is wrapped under "value" as a single row, as in the preview
            // overload.
            Map<String,Object> map = new HashMap<>();
            map.put("value",data);
            map.put("sys_rowCount",1);
            List<Map<String,Object>> lst = new ArrayList<>();
            lst.add(map);
            acceptVo = replaceInvokeMapKeyToValue(map,lst,entity,1);
            acceptVo.setData(map);
            return SpringContextUtil.getBean(this.getClass()).acceptMessage(acceptVo);
        }
    }

    /*获取消息统计*/
    @Override
    public Map<String, Integer> getMessageCount(String userId) {
        // One filter entity is reused for every count, so each step sets or clears the fields the
        // earlier counts left behind.
        PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();

        messageEntity.setToUserId(userId);
        messageEntity.setStatus(1);//已处理
        Integer count = portalMessageUserInterface.existsByEntity(messageEntity);

        Map<String, Integer> map = new HashMap<>();
        map.put("processCount",count);

        messageEntity.setStatus(0);//未处理
        count = portalMessageUserInterface.existsByEntity(messageEntity);
        map.put("unProcessCount",count);

        // Status is cleared, so the read and unread counts cover all statuses rather than only
        // unprocessed ones.
        messageEntity.setStatus(null);
        messageEntity.setIsRead(1);//已读
        count = portalMessageUserInterface.existsByEntity(messageEntity);
        map.put("readCount",count);

        messageEntity.setIsRead(0);//未读
        count = portalMessageUserInterface.existsByEntity(messageEntity);
        map.put("unReadCount",count);

        //今日已读消息
        messageEntity.setIsRead(1);
        // The today counts filter on the value of DateUtils.currentDate() as createTime, through
        // getMessageCount.
        messageEntity.setCreateTime(DateUtils.currentDate());
        count = portalMessageUserInterface.getMessageCount(messageEntity);
        map.put("todayReadCount",count);


        //今日未读消息
        messageEntity.setIsRead(0);
        messageEntity.setCreateTime(DateUtils.currentDate());
        count = portalMessageUserInterface.getMessageCount(messageEntity);
        map.put("todayUnReadCount",count);

        return map;
    }
}
