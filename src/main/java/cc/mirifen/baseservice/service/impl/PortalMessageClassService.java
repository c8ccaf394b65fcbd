/*
 * Manages message class definitions: option lists for the editor, validated saving, reading back,
 * status toggling, subscription flags and probing of each class's data source. A save writes the
 * class row, then its actions, class users and push settings inside one transaction, and marks it
 * rollback-only when any step fails. A SQL-type class is backed by a module saved through
 * ToolsInvoke, whose sheet id is stored on the class and later used by invoke to read rows or,
 * when there are none, the schema. getInvokeMapKey calls invoke for a single sample row and turns
 * its keys into placeholder and filter lists. The edit and copy paths change a loaded view object
 * and pass it back to saveMessageClass through the Spring bean, so the same checks and transaction
 * apply.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageClassMapper;
import cc.mirifen.baseservice.entity.PortalMessageActionEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassEntityVo;
import cc.mirifen.baseservice.entity.PortalMessageClassPushVo;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassVo;
import cc.mirifen.baseservice.service.PortalMessageActionInterface;
import cc.mirifen.baseservice.service.PortalMessageClassFilterInterface;
import cc.mirifen.baseservice.service.PortalMessageClassInterface;
import cc.mirifen.baseservice.service.PortalMessageClassPushInterface;
import cc.mirifen.baseservice.service.PortalMessageClassUserInterface;
import cc.mirifen.baseservice.service.apiinvoke.tools.ToolsInvoke;
import cc.mirifen.baseservice.util.CompareUtil;
import cc.mirifen.framework.common.utils.SpringUtil;
import cc.mirifen.framework.common.utils.date.CronUtils;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.http.HttpUtil;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Service bean that extends the generic BaseService, which supplies the getList, insertSelective,
 * insertOrUpdate, selectByPrimaryKey and updateByPrimaryKeySelective helpers used below.
 */
@Service
public class PortalMessageClassService extends BaseService<PortalMessageClassEntity, String> implements PortalMessageClassInterface {
    /**
     * Used where rows are read directly from the mapper rather than through the inherited helpers.
     */
    @Resource
    private PortalMessageClassMapper portalMessageClassMapper;

    @Autowired
    private PortalMessageClassUserInterface portalMessageClassUserInterface;

    @Autowired
    private PortalMessageActionInterface portalMessageActionInterface;

    @Autowired
    private PortalMessageClassFilterInterface portalMessageClassFilterInterface;

    @Autowired
    private PortalMessageClassPushInterface portalMessageClassPushInterface;

    /**
     * Gateway for the application option list, for saving SQL modules and for reading their rows
     * or schema.
     */
    @Autowired
    private ToolsInvoke toolsInvoke;

    /**
     * Builds the option lists the editor shows, keyed by list name, where each entry is a map with
     * a code and a display name. Only the class list and the application list come from data; all
     * other lists are fixed here.
     */
    @Override
    public Map<String, Object> getMessageDictionary() {
        Map<String, Object> result = new HashMap<>();
        PortalMessageClassEntity search = new PortalMessageClassEntity();
        search.setStatus(1);
        // Only rows with status 1 are listed, so classes switched off by deleteMessageClass drop
        // out of the choices.
        List<PortalMessageClassEntity> classEntities = this.getList(search);
        List<Map<String, Object>> classList = new ArrayList<>();
        for (PortalMessageClassEntity classEntity : classEntities) {
            Map<String, Object> classMap = new HashMap<>();
            classMap.put("code", classEntity.getId());
            classMap.put("name", classEntity.getName());
            classList.add(classMap);
        }
        result.put("messageClassList", classList);

        //0:未处理，1:已处理
        List<Map<String, Object>> statusList = new ArrayList<>();
        Map<String, Object> statusMap = new HashMap<>();
        statusMap.put("code", 0);
        statusMap.put("name", "未处理");
        statusList.add(statusMap);
        statusMap = new HashMap<>();
        statusMap.put("code", 1);
        statusMap.put("name", "已处理");
        statusList.add(statusMap);
        result.put("statusList", statusList);

        //0:未读/未处理，1:已读/已处理
        List<Map<String, Object>> isReadList = new ArrayList<>();
        Map<String, Object> isReadMap = new HashMap<>();
        isReadMap.put("code", 0);
        isReadMap.put("name", "未读");
        isReadList.add(isReadMap);
        isReadMap = new HashMap<>();
        isReadMap.put("code", 1);
        isReadMap.put("name", "已读");
        isReadList.add(isReadMap);

        result.put("isReadList", isReadList);

        //1:通知，2:任务
        List<Map<String, Object>> messageTypeList = new ArrayList<>();
        Map<String, Object> messageTypeMap = new HashMap<>();
        messageTypeMap.put("code", 1);
        messageTypeMap.put("name", "通知");
        messageTypeList.add(messageTypeMap);
        messageTypeMap = new HashMap<>();
        messageTypeMap.put("code", 2);
        messageTypeMap.put("name", "任务");
        messageTypeList.add(messageTypeMap);

        result.put("messageTypeList", messageTypeList);

        //0:非常紧急，1:紧急，，2:一般，，3:不紧急
        List<Map<String, Object>> messageLevelList = new ArrayList<>();
        Map<String, Object> messageLevelMap = new HashMap<>();
        messageLevelMap.put("code", 0);
        messageLevelMap.put("name", "非常紧急");
        messageLevelList.add(messageLevelMap);
        messageLevelMap = new HashMap<>();
        messageLevelMap.put("code", 1);
        messageLevelMap.put("name", "紧急");
        messageLevelList.add(messageLevelMap);
        messageLevelMap = new HashMap<>();
        messageLevelMap.put("code", 2);
        messageLevelMap.put("name", "一般");
        messageLevelList.add(messageLevelMap);
        messageLevelMap = new HashMap<>();
        messageLevelMap.put("code", 3);
        messageLevelMap.put("name", "不紧急");
        messageLevelList.add(messageLevelMap);

        result.put("messageLevelList", messageLevelList);

        //0:无处理
        //1:打开链接
        //2:执行接口
        List<Map<String, Object>> buttonActionList = new ArrayList<>();
        Map<String, Object> buttonActionMap = new HashMap<>();
        // Codes are added in the order 1, 2, 0, so the no-op option comes last in the list.
        buttonActionMap.put("code", 1);
        buttonActionMap.put("name", "打开链接");
        buttonActionList.add(buttonActionMap);
        buttonActionMap = new HashMap<>();
        buttonActionMap.put("code", 2);
        buttonActionMap.put("name", "执行接口");
        buttonActionList.add(buttonActionMap);
        buttonActionMap = new HashMap<>();
        buttonActionMap.put("code", 0);
        buttonActionMap.put("name", "无处理");
        buttonActionList.add(buttonActionMap);

        result.put("buttonActionList", buttonActionList);

        //1:列表
        //2:详情
        //3:二者都显示
        List<Map<String, Object>> buttonShowList = new ArrayList<>();
        Map<String, Object> buttonShowMap = new HashMap<>();
        buttonShowMap.put("code", 1);
        buttonShowMap.put("name", "列表");
        buttonShowList.add(buttonShowMap);
        buttonShowMap = new HashMap<>();
        buttonShowMap.put("code", 2);
        buttonShowMap.put("name", "详情");
        buttonShowList.add(buttonShowMap);
        buttonShowMap = new HashMap<>();
        buttonShowMap.put("code", 3);
        buttonShowMap.put("name", "二者都显示");
        buttonShowList.add(buttonShowMap);

        result.put("buttonShowList", buttonShowList);

        //0:推送PORTAL
        //1:钉钉消息
        //2:钉钉待办
        //3:应用内ding
        //4:钉钉短信ding
        //5:钉钉电话ding
        //6:工作通知
        //7:普通短信
        List<Map<String, Object>> pushDingdingList = new ArrayList<>();
        // saveMessageClass reads this list back to find the display name for each push channel
        // code. The repeated puts below store the same list object under the same key, so the
        // final map holds one list with eight entries, codes 0 to 7.
        Map<String, Object> pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 0);
        pushDingdingMap.put("name", "推送PORTAL");
        pushDingdingList.add(pushDingdingMap);
        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 1);
        pushDingdingMap.put("name", "钉钉消息");
        pushDingdingList.add(pushDingdingMap);
        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 2);
        pushDingdingMap.put("name", "钉钉待办");
        pushDingdingList.add(pushDingdingMap);

        result.put("pushDingdingList", pushDingdingList);

        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 3);
        pushDingdingMap.put("name", "应用内ding");
        pushDingdingList.add(pushDingdingMap);

        result.put("pushDingdingList", pushDingdingList);

        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 4);
        pushDingdingMap.put("name", "钉钉短信ding(暂不支持)");
        pushDingdingList.add(pushDingdingMap);

        result.put("pushDingdingList", pushDingdingList);

        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 5);
        pushDingdingMap.put("name", "钉钉电话ding(暂不支持)");
        pushDingdingList.add(pushDingdingMap);

        result.put("pushDingdingList", pushDingdingList);

        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 6);
        pushDingdingMap.put("name", "工作通知");
        pushDingdingList.add(pushDingdingMap);

        result.put("pushDingdingList", pushDingdingList);

        pushDingdingMap = new HashMap<>();
        pushDingdingMap.put("code", 7);
        pushDingdingMap.put("name", "普通短信");
        pushDingdingList.add(pushDingdingMap);

        result.put("pushDingdingList", pushDingdingList);

        //1:对方push
        //2:主动拉取
        //3:执行sql
        List<Map<String, Object>> invokeTypeList = new ArrayList<>();
        Map<String, Object> invokeTypeMap = new HashMap<>();
        invokeTypeMap.put("code", 1);
        invokeTypeMap.put("name", "对方push");
        invokeTypeList.add(invokeTypeMap);
        invokeTypeMap = new HashMap<>();
        invokeTypeMap.put("code", 2);
        invokeTypeMap.put("name", "主动拉取");
        invokeTypeList.add(invokeTypeMap);
        invokeTypeMap = new HashMap<>();
        invokeTypeMap.put("code", 3);
        invokeTypeMap.put("name", "执行sql");
        invokeTypeList.add(invokeTypeMap);

        result.put("invokeTypeList", invokeTypeList);

        //拉取时是否合并消息
        //0否1是
        List<Map<String, Object>> mergeSendList = new ArrayList<>();
        Map<String, Object> mergeSendMap = new HashMap<>();
        mergeSendMap.put("code", 0);
        mergeSendMap.put("name", "不合并");
        mergeSendList.add(mergeSendMap);
        mergeSendMap = new HashMap<>();
        mergeSendMap.put("code", 1);
        mergeSendMap.put("name", "合并");
        mergeSendList.add(mergeSendMap);

        result.put("mergeSendList", mergeSendList);

        //是否可订阅
        //0否1是
        List<Map<String, Object>> subscribeList = new ArrayList<>();
        Map<String, Object> subscribeMap = new HashMap<>();
        subscribeMap.put("code", 0);
        subscribeMap.put("name", "否");
        subscribeList.add(subscribeMap);
        subscribeMap = new HashMap<>();
        subscribeMap.put("code", 1);
        subscribeMap.put("name", "是");
        subscribeList.add(subscribeMap);

        result.put("subscribeList", subscribeList);

        //应用列表
        result.put("appList", toolsInvoke.getAppOptional(2).getValue());

        //消息来源
        List<Map<String, Object>> messageSourceList = new ArrayList<>();
        // Unlike the other lists, these codes are strings, matched against the message source
        // stored on a class.
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("code", "mirifen-oa");
        messageMap.put("name", "OA");
        messageSourceList.add(messageMap);
        messageMap = new HashMap<>();
        messageMap.put("code", "mirifen-scrm");
        messageMap.put("name", "SCRM");
        messageSourceList.add(messageMap);
        messageMap = new HashMap<>();
        messageMap.put("code", "mirifen-csms");
        messageMap.put("name", "售后");
        messageSourceList.add(messageMap);
        messageMap = new HashMap<>();
        messageMap.put("code", "mirifen-erp");
        messageMap.put("name", "ERP");
        messageSourceList.add(messageMap);
        messageMap = new HashMap<>();
        messageMap.put("code", "mirifen-sys");
        messageMap.put("name", "基础服务");
        messageSourceList.add(messageMap);
        messageMap = new HashMap<>();
        messageMap.put("code", "mirifen-product");
        messageMap.put("name", "产品");
        messageSourceList.add(messageMap);
        result.put("messageSourceList", messageSourceList);

        return result;
    }

    /**
     * Validates and saves a folder or a message class and returns a success or error result rather
     * than throwing. In a non-folder save the class row is written first, then its actions, class
     * users and push settings, all in the one transaction. Validation stops at the first failure.
     * For example, a pull class with a cron that CronUtils cannot parse returns an error before
     * anything is written.
     */
    @Override
    @Transactional
    public BaseJsonVo saveMessageClass(PortalMessageClassVo classVo, String userId) {
        if (classVo == null) {
            return BaseJsonVo.error("参数不能为空");
        }
        if (classVo.getName() == null || classVo.getName().trim().length() == 0) {
            return BaseJsonVo.error("名称不能为空");
        }
        // A null mode defaults to 1. Mode 2 is the folder branch, which skips every check below
        // except the name check.
        if (classVo.getMode() == null) {
            classVo.setMode(1);
        }

        // Null or blank parent ids are stored as "0", so top-level entries share one parent value.
        if (classVo.getParentId() == null || classVo.getParentId().trim().length() == 0) {
            classVo.setParentId("0");
        }

        //文件夹
        if (classVo.getMode() == 2) {
            // The view object is itself a PortalMessageClassEntity, so it is saved directly. The
            // folder branch saves no actions, users or push settings.
            PortalMessageClassEntity classEntity = classVo;
            if (StringUtil.isNotEmpty(classEntity.getId())) {
                classEntity.setUpdateTime(new Date());
                classEntity.setUpdateUserId(userId);
                this.updateByPrimaryKeySelective(classEntity);
            } else {
                // New ids are built from a prefix of the current time to the second, and
                // IDGenerate extends that prefix.
                String prefix = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
                classEntity.setId(IDGenerate.getAutoIncrementId(prefix, 5));
                classEntity.setCreapteUserId(userId);
                classEntity.setCreateTime(new Date());
                this.insertSelective(classEntity);
            }
            return BaseJsonVo.success("文件夹保存成功");

        } else {
            if (classVo.getMessageSource() == null || classVo.getMessageSource().trim().length() == 0) {
                return BaseJsonVo.error("消息来源不能为空");
            }
            if (classVo.getMessageType() == null) {
                return BaseJsonVo.error("消息类型不能为空");
            }
            if (classVo.getInvokeType() == null) {
                return BaseJsonVo.error("消息获取方式不能为空");
            }

            // Invoke type 2 needs both a URL and a cron. A null result from getCronTime is taken
            // to mean the expression is invalid.
            if (classVo.getInvokeType() == 2 && StringUtil.isEmpty(classVo.getInvokeUrl())) {
                return BaseJsonVo.error("pull方式，拉取地址不能为空");
            }

            if (classVo.getInvokeType() == 2 && StringUtil.isEmpty(classVo.getCron())) {
                return BaseJsonVo.error("pull方式，Cron不能为空");
            }
            if (classVo.getInvokeType() == 2 && CronUtils.getCronTime(classVo.getCron()) == null) {
                return BaseJsonVo.error("Cron不正确，请重新填写");
            }

            // Invoke type 3 keeps its SQL script in invokeUrl and needs an application, a script
            // and a valid cron.
            if (classVo.getInvokeType() == 3 && classVo.getAppId() == null) {
                return BaseJsonVo.error("执行sql，应用不能为空");
            }

            if (classVo.getInvokeType() == 3 && StringUtil.isEmpty(classVo.getInvokeUrl())) {
                return BaseJsonVo.error("执行sql，sql脚本不能为空");
            }
            if (classVo.getInvokeType() == 3 && StringUtil.isEmpty(classVo.getCron())) {
                return BaseJsonVo.error("执行sql，Cron不能为空");
            }
            if (classVo.getInvokeType() == 3 && CronUtils.getCronTime(classVo.getCron()) == null) {
                return BaseJsonVo.error("Cron不正确，请重新填写");
            }

            if (classVo.getInvokeType() == 3 && StringUtil.isNotEmpty(classVo.getInvokeUrl())) {
                // The script is lowercased and each whitespace character becomes a space before
                // the keyword test, so a line break after a keyword still matches. For example,
                // "DELETE\nFROM t" becomes "delete from t", contains "delete ", and is rejected.
                String sql = classVo.getInvokeUrl().toLowerCase(Locale.ROOT);
                sql = sql.replaceAll("\\s", " ");
                if (sql.contains("update ") || sql.contains("insert ")
                        || sql.contains("delete ") || sql.contains("alter ")
                        || sql.contains("truncate ") || sql.contains("rename ")
                        || sql.contains("drop ") || sql.contains("create ")
                        || sql.contains("comment ") || sql.contains("merge ")
                        || sql.contains("explain ") || sql.contains("call ")
                        || sql.contains("lock ") || sql.contains("grant ")) {
                    return BaseJsonVo.error("不能包含update/inster/alter等更改数据或数据结构的关键字");
                }
            }

            if (StringUtil.isEmpty(classVo.getMessagePrimaryKey())) {
                return BaseJsonVo.error("消息主键不能为空");
            }
            if (StringUtil.isEmpty(classVo.getMessageTitle())) {
                return BaseJsonVo.error("消息标题不能为空");
            }
            if (StringUtil.isEmpty(classVo.getMessageHead())) {
                return BaseJsonVo.error("消息头不能为空");
            }
            if (classVo.getSubscribe() == null) {
                return BaseJsonVo.error("是否可订阅不能为空");
            }

            // Name uniqueness check. For a new class the id is null, so any row with the same name
            // blocks the save. For an update only rows with another id block it, so saving a class
            // under its own name passes.
            PortalMessageClassEntity search = new PortalMessageClassEntity();
            search.setName(classVo.getName());
            List<PortalMessageClassEntity> classEntities = this.getList(search);
            if (classEntities != null && classEntities.size() > 0 && classEntities.stream().filter(c -> !c.getId().equals(classVo.getId())).count() > 0) {
                return BaseJsonVo.error("名称已存在");
            }

            // This starts as the sheet id of the first row with the same name, and the type 3
            // branch below replaces it.
            String sheetId = null;
            if (classEntities != null && classEntities.size() > 0) {
                sheetId = classEntities.get(0).getToolsSheetId();
            }

            //执行sql同步执行
            if (classVo.getInvokeType() == 3 && StringUtil.isNotEmpty(classVo.getInvokeUrl())) {
                // The module is saved under "message_" plus the class name, using the sheet id
                // already on the view, which is null for a new class. The sheetId it returns is
                // written back to the view, and a failed result is returned to the caller as it
                // is.
                BaseJsonVo sheetJsonVo = toolsInvoke.saveModuleForSql(userId, classVo.getAppId(), classVo.getToolsSheetId(), "message_" + classVo.getName(), classVo.getInvokeUrl());
                if (!sheetJsonVo.isSuccess()) {
                    return sheetJsonVo;
                }
                Map<String, Object> map = (Map<String, Object>) sheetJsonVo.getValue();
                sheetId = map.get("sheetId").toString();
                classVo.setToolsSheetId(sheetId);
            } else {
                // Classes of other types keep no sheet id, so invoke never treats them as SQL
                // modules.
                classVo.setToolsSheetId(null);
            }

            // Every action must have button text, an action code and a URL. The first action that
            // lacks one ends the save with an error.
            if (classVo.getActions() == null || classVo.getActions().size() == 0) {
                return BaseJsonVo.error("动作不能为空");
            }
            for (PortalMessageActionEntity actionEntity : classVo.getActions()) {
                if (actionEntity.getButtonText() == null || actionEntity.getButtonText().trim().length() == 0) {
                    return BaseJsonVo.error("按钮文本不能为空");
                }
                if (actionEntity.getButtonAction() == null) {
                    return BaseJsonVo.error("动作不能为空");
                }
                if (actionEntity.getButtonUrl() == null || actionEntity.getButtonUrl().trim().length() == 0) {
                    return BaseJsonVo.error("动作地址不能为空");
                }
            }

            // A blank id means insert: creation fields are set, an id is generated and status
            // starts at 1. Otherwise only the update fields change.
            if (StringUtil.isEmpty(classVo.getId())) {
                classVo.setCreateTime(new Date());
                classVo.setCreapteUserId(userId);
                String prefix = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
                classVo.setId(IDGenerate.getAutoIncrementId(prefix, 5));
                classVo.setStatus(1);
            } else {
                classVo.setUpdateTime(new Date());
                classVo.setUpdateUserId(userId);
            }

            // Push settings are numbered from 1 in error messages, so the third entry with no
            // users is reported as number 3.
            int pushIndex = 1;
            PortalMessageClassEntity entity = classVo;
            String pushDingding = "";
            // Builds a comma-separated summary of the push channels, stored on the class. Each
            // channel name is marked as with or without conditions, depending on whether that push
            // entry has filters.
            if (classVo.getPushVos() != null && classVo.getPushVos().size() > 0) {
                Map<String, Object> dics = this.getMessageDictionary();
                List<Map<String, Object>> pushDing = (List<Map<String, Object>>) dics.get("pushDingdingList");

                //推送人或部门必须存在
                for (PortalMessageClassPushVo pushVo : classVo.getPushVos()) {
                    if (pushVo.getUsers() == null || pushVo.getUsers().size() == 0) {
                        return BaseJsonVo.error("【推送方式" + pushIndex + "】推送人不能为空");
                    }
                    // A code that is not in the dictionary list adds nothing to the summary, but
                    // the entry is still counted by pushIndex.
                    Optional<Map<String, Object>> map = pushDing.stream().filter(c -> c.get("code").equals(pushVo.getPushDingding())).findFirst();
                    if (map.isPresent()) {
                        if (pushVo.getFilters().size() > 0) {
                            // indexOf keeps duplicates out. For example, two filterless entries on
                            // channel 0 and one filtered entry on channel 7 give one unconditional
                            // part for channel 0 and one conditional part for channel 7.
                            if (pushDingding.indexOf(map.get().get("name") + "(有条件)") < 0)
                                pushDingding += map.get().get("name") + "(有条件),";
                        } else {
                            if (pushDingding.indexOf(map.get().get("name") + "(无条件)") < 0)
                                pushDingding += map.get().get("name") + "(无条件),";
                        }
                    }
                    pushIndex++;
                }
            }
            // Drops the trailing comma left by the last part added. An empty summary is stored as
            // an empty string.
            if (pushDingding.length() > 0) {
                pushDingding = pushDingding.substring(0, pushDingding.length() - 1);
            }
            entity.setPushDingding(pushDingding);

            // The actions must carry the class id before saveMessageActions runs, because a new
            // class only received its id just above.
            for (PortalMessageActionEntity actionEntity : classVo.getActions()) {
                actionEntity.setMessageClassId(entity.getId());
            }

            try {
                //分类
                if (StringUtil.isNotEmpty(entity.getCron())) {
                    // The next run time is worked out from the cron, starting 10 seconds from now.
                    entity.setNextTime(CronUtils.getCronTime(entity.getCron(), DateUtils.getAddDateBySecond(new Date(), 10)));
                }
                // insertOrUpdate covers both cases, since the id is always set by this point.
                this.insertOrUpdate(entity);

                //动作
                BaseJsonVo jsonVo = portalMessageActionInterface.saveMessageActions(classVo);
                if (!jsonVo.isSuccess()) {
                    // Marking the transaction rollback-only lets the method return the failed
                    // result while the class row written above is still discarded.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return jsonVo;
                }

                if (classVo.getUsers() != null && classVo.getUsers().size() > 0) {
                    // Saves the users attached to the class as a whole; the third argument is
                    // null.
                    jsonVo = portalMessageClassUserInterface.saveMessageUsers(classVo.getUsers(), classVo.getId(), null);
                    if (!jsonVo.isSuccess()) {
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        return jsonVo;
                    }
                }

                if (classVo.getPushVos() != null && classVo.getPushVos().size() > 0) {
                    jsonVo = portalMessageClassPushInterface.saveMessagePush(classVo.getPushVos(), classVo.getId());
                    if (!jsonVo.isSuccess()) {
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        return jsonVo;
                    }
                }

            } catch (Exception e) {
                // Any exception from the saves also rolls back and is returned as a generic save
                // error.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                e.printStackTrace();
                return BaseJsonVo.error("保存失败");
            }


            return BaseJsonVo.success("保存成功");
        }
    }

    /**
     * Loads a class together with its actions, class users and push settings. Returns null when
     * the id has no row.
     */
    @Override
    public PortalMessageClassVo getMessageClass(String id) {
        PortalMessageClassEntity entity = portalMessageClassMapper.selectByPrimaryKey(id);
        if (entity == null) {
            return null;
        }

        PortalMessageClassVo vo = new PortalMessageClassVo();
        try {
            // If the field copy fails, the error is only printed, and the view is still returned
            // with its child lists loaded.
            ObjectConvert.fatherConvertToChild(entity, vo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vo.setActions(portalMessageActionInterface.getMessageActions(id));
        vo.setUsers(portalMessageClassUserInterface.getMessageClassUsers(id, null));
        vo.setPushVos(portalMessageClassPushInterface.getMessageClassPushList(id, null));
        return vo;
    }

    /**
     * Flips status between 1 and 0 instead of removing the row, so a second call restores the
     * class. Any status other than 1 becomes 1.
     */
    @Override
    @Transactional
    public BaseJsonVo deleteMessageClass(String id, String userId) {
        if (StringUtil.isEmpty(id)) {
            return BaseJsonVo.error("参数不能为空");
        }
        PortalMessageClassEntity entity = this.selectByPrimaryKey(id);
        if (entity == null) {
            return BaseJsonVo.error("数据不存在");
        }
        try {
            entity.setStatus(entity.getStatus() == 1 ? 0 : 1);
            entity.setUpdateUserId(userId);
            entity.setUpdateTime(new Date());

            // The next run time is worked out again from the cron, starting 10 seconds from now.
            if (StringUtil.isNotEmpty(entity.getCron())) {
                entity.setNextTime(CronUtils.getCronTime(entity.getCron(), DateUtils.getAddDateBySecond(new Date(), 10)));
            }

            this.updateByPrimaryKeySelective(entity);
        } catch (Exception e) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            e.printStackTrace();
            return BaseJsonVo.error("删除失败");
        }

        return BaseJsonVo.success("删除成功");
    }

    /**
     * Lists every active class with an isSubscribe flag for the given user, taken from that user's
     * class-user rows.
     */
    @Override
    public List<PortalMessageClassEntityVo> getSubscribeMessageClassList(String userId) {
        PortalMessageClassEntity search = new PortalMessageClassEntity();
        search.setStatus(1);
        List<PortalMessageClassEntity> lst = portalMessageClassMapper.getList(search);

        List<PortalMessageClassUserEntity> userEntities = portalMessageClassUserInterface.getMessageClassListByUser(userId);

        List<PortalMessageClassEntityVo> result = new ArrayList<>();
        for (PortalMessageClassEntity entity : lst) {

            PortalMessageClassEntityVo vo = new PortalMessageClassEntityVo();
            try {
                ObjectConvert.fatherConvertToChild(entity, vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Linear scan of the user's rows for each class. For example, rows for classes A and C
            // mark A and C with 1 and B with 0.
            long subscribedCount = userEntities.stream().filter(c -> c.getMessageClassId().equals(entity.getId())).count();
            vo.setIsSubscribe(subscribedCount > 0 ? 1 : 0);//是否已订阅

            result.add(vo);
        }
        return result;
    }

    /**
     * Probes a class's data source for one sample row and returns three lists: placeholder keys
     * for messages, the same keys plus two more for actions, and filter descriptors. For a saved
     * SQL class, a new script passed in is checked, stored and saved to its module before the
     * probe.
     */
    @Override
    public BaseJsonVo<Map<String, List<Object>>> getInvokeMapKey(String messageClassId, Integer invokeType, String userId, String userNick, String url, Integer appId) {
        if (StringUtil.isNotEmpty(url)) {
            // Substitutes the caller's identity into the URL or script. For example,
            // "...?uid=${userId}" with userId u1 becomes "...?uid=u1".
            url = url.replace("${userId}", userId).replace("${userNick}", userNick);
        }

        PortalMessageClassEntity entity = new PortalMessageClassEntity();
        if (StringUtil.isNotEmpty(messageClassId)) {
            // When a class id is given, the stored row is used, so the probe reads that class's
            // sheet id and application.
            entity = portalMessageClassMapper.selectByPrimaryKey(messageClassId);
            if (invokeType == 3 && StringUtil.isNotEmpty(url)) {
                // Same keyword check as in saveMessageClass.
                String sql = url.toLowerCase(Locale.ROOT).replaceAll("\\s", " ");
                if (sql.contains("update ") || sql.contains("insert ")
                        || sql.contains("delete ") || sql.contains("alter ")
                        || sql.contains("truncate ") || sql.contains("rename ")
                        || sql.contains("drop ") || sql.contains("create ")
                        || sql.contains("comment ") || sql.contains("merge ")
                        || sql.contains("explain ") || sql.contains("call ")
                        || sql.contains("lock ") || sql.contains("grant ")) {
                    return BaseJsonVo.error("不能包含update/inster/alter等更改数据或数据结构的关键字");
                }
                entity.setInvokeType(invokeType);
                entity.setInvokeUrl(url);
                entity.setUpdateUserId(userId);
                entity.setUpdateTime(new Date());
                // Stores the new script on the class, then saves the module under the same
                // "message_" name, using the class's application and sheet id. The result of the
                // module save is not checked.
                updateByPrimaryKeySelective(entity);

                //调用sql id
                toolsInvoke.saveModuleForSql(userId, entity.getAppId(), entity.getToolsSheetId(), "message_" + entity.getName(), url);
            }
        } else {
            // With no class id, a temporary entity is built from the arguments. invoke can then
            // read a SQL schema from the application and script alone.
            entity.setAppId(appId);
            entity.setId(messageClassId);
            entity.setInvokeType(invokeType);
            entity.setInvokeUrl(url);
        }

        // A page size of 1 and page number 1 ask for a single sample row; for SQL this pair also
        // enables the schema fallback in invoke.
        BaseJsonVo jsonVo = invoke(entity, invokeType, url, 1, 1);
        logger.info(jsonVo.getMessage());

        Map<String, List<Object>> result = new HashMap<>();

        List<Object> filterList = new ArrayList<>();
        List<Object> keyList = new ArrayList<>();
        // These system keys are listed first, even when the sample row is empty.
        keyList.add("sys_now");
        keyList.add("sys_date");
        keyList.add("sys_uuid");
        keyList.add("sys_rowCount");
        keyList.add("sys_userId");
        keyList.add("sys_userNick");
        if (jsonVo.isSuccess()) {
            // A list result is cut down to its first row, so only that row's keys become
            // placeholders.
            Map<String, Object> map = buildResultMap(jsonVo.getValue());

            for (String entry : map.keySet()) {
                // These keys are skipped.
                if (!entry.equals("pageSize") && !entry.equals("currentPage") && !entry.equals("platformGroupId")) {
                    keyList.add(entry);

                    Map<String, Object> filterMap = new HashMap<>();
                    filterMap.put("filterName", entry);
                    // The type is taken from the sample value. Strings and Dates are recognised,
                    // and any other value, null included, is treated as Number.
                    if (map.get(entry) instanceof String) {
                        filterMap.put("dataType", "String");
                    } else if (map.get(entry) instanceof Date) {
                        filterMap.put("dataType", "Date");
                    } else {//only String/Number/Date
                        filterMap.put("dataType", "Number");
                    }
                    // Each descriptor carries the comparison operators that CompareUtil gives for
                    // its data type.
                    filterMap.put("filters", CompareUtil.getCompareString(filterMap.get("dataType").toString()));

                    filterList.add(filterMap);
                }
            }

            result.put("messageClass", keyList);

            //actions
            List<Object> actionKeyList = new ArrayList<>();
            // The action key list adds two system keys ahead of every message key.
            actionKeyList.add("sys_messageClassId");
            actionKeyList.add("sys_messagePrimaryKey");
            for (Object s : keyList) {
                actionKeyList.add(s);
            }
            result.put("messageAction", actionKeyList);

            result.put("messageClassFilter", filterList);

            return BaseJsonVo.success(result);
        }
        // When the probe fails, its message is returned as the error.
        return BaseJsonVo.error(jsonVo.getMessage());
    }

    /**
     * Turns a probe result into one map of keys. A map is returned as is, a list gives its first
     * row or an empty map, null gives an empty map, and any other value is wrapped under "value".
     * For example, the string "ok" gives a map with the key value and the value "ok".
     */
    public Map<String, Object> buildResultMap(Object obj) {
        Map<String, Object> map = null;
        if (obj instanceof Map) {
            map = (Map<String, Object>) obj;
        } else if (obj instanceof List) {
            List<Map<String, Object>> lst = (List<Map<String, Object>>) obj;
            if (lst == null || lst.size() <= 0) {
                return new HashMap<>();
            } else {
                map = lst.get(0);
            }
        } else {
            if (obj == null) {
                return new HashMap<>();
            } else {
                map = new HashMap<>();
                map.put("value", obj);
            }
        }
        return map;
    }

    /**
     * Fetches data for a class: a SQL module or script when invokeType is 3, otherwise an HTTP GET
     * of the URL. A blank URL returns success with no value. The URL is not used on the SQL path,
     * which relies on the entity's own fields.
     */
    @Override
    public BaseJsonVo invoke(PortalMessageClassEntity classEntity, Integer invokeType, String url, Integer pageSize, Integer pageNum) {
        if (StringUtil.isEmpty(url)) {
            return BaseJsonVo.success(null);
        }

        try {
            //执行sql
            if (Integer.valueOf(3).equals(invokeType)) {
                // When a sheet id is stored, rows are read from the module page by page, provided
                // the entity also has a script.
                if (classEntity != null && (classEntity.getToolsSheetId() != null && classEntity.getToolsSheetId().trim().length() > 0)) {
                    if (StringUtil.isNotEmpty(classEntity.getInvokeUrl())) {
                        BaseJsonVo jsonVo = toolsInvoke.getSqlList(classEntity.getToolsSheetId(), pageSize, pageNum);

                        // For a probe call (size 1, page 1), a null or empty result is replaced by
                        // the sheet's schema, so keys are still found when the query returns no
                        // rows.
                        if (pageSize == 1 && pageNum == 1) {
                            if (jsonVo.getValue() == null ||
                                    (jsonVo.getValue() instanceof List && ((List) jsonVo.getValue()).size() == 0)) {
                                return toolsInvoke.getScheme(classEntity.getToolsSheetId());
                            }
                        }
                        return jsonVo;
                    }
                } else if (classEntity != null) {
                    // Without a sheet id, only a probe call can get a schema, and only when the
                    // entity has a script and an application. Any other page request falls through
                    // to the error below.
                    if (StringUtil.isNotEmpty(classEntity.getInvokeUrl()) && classEntity.getAppId() != null) {
                        if (pageSize == 1 && pageNum == 1)
                            return toolsInvoke.getSchemeByScript(classEntity.getAppId(), classEntity.getInvokeUrl());
                    }
                }
                // Reached when a SQL class has nothing to run yet.
                return BaseJsonVo.error("执行sql请先保存消息");
            } else {//http调用
                // The response must be a non-empty JSON object whose status field equals 200;
                // otherwise its message field is returned as the error.
                String res = HttpUtil.doGet(url);
                if (res == null || res.trim().length() == 0) {
                    return BaseJsonVo.error("调用失败");
                }
                Map<String, Object> map = JsonUtils.fromJson(res, Map.class);
                if (map == null || map.size() == 0) {
                    return BaseJsonVo.error("调用失败");
                }
                // A paged envelope is unwrapped. A value holding both list and pages gives just
                // the list, and any other value is returned whole.
                if (map.get("status").equals(200)) {
                    if (map.get("value") instanceof Map &&
                            ((Map<String, Object>) map.get("value")).get("list") != null &&
                            ((Map<String, Object>) map.get("value")).get("pages") != null) {
                        return BaseJsonVo.success(((Map<String, Object>) map.get("value")).get("list"));
                    }
                    return BaseJsonVo.success(map.get("value"));
                } else {
                    return BaseJsonVo.error(map.get("message").toString());
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here. It ends with the generic call-failure error below.
            e.printStackTrace();
        }
        return BaseJsonVo.error("调用失败");
    }

    /**
     * Records the result of a run when invokeOrSave is 1, and the result of a save for any other
     * value. The run branch stores a summary message, a row count, the time and the next cron
     * time. The save branch adds the save outcome to the end of the stored message.
     */
    @Override
    public BaseJsonVo saveMessageClassLastInfo(String messageClassId, BaseJsonVo resultVo, Integer invokeOrSave) {
        if (invokeOrSave == 1) {
            Date lastTime = new Date();
            Integer count = 0;
            String message = "";
            if (StringUtil.isEmpty(messageClassId)) {
                return BaseJsonVo.error("参数messageClassId为空");
            }
            //执行
            if (resultVo == null) {
                // A null result is recorded with a count of 0 and an error message.
                count = 0;
                message = "运行错误，返回对象为空";
            } else {
                // The count depends on the type of value. Null gives 0, a Map gives 1, a List
                // gives its size and any other value gives 1. A failed result gives 0 and its
                // message. The success messages end with a comma, which separates them from the
                // save outcome the other branch adds.
                if (resultVo.isSuccess()) {
                    message = "成功";

                    //数据
                    if (resultVo.getValue() == null) {
                        count = 0;
                        message = "运行成功，获取数据为空，";
                    } else if (resultVo.getValue() instanceof Map) {
                        count = 1;
                        message = "运行成功，获取1条MAP数据，";
                    } else if (resultVo.getValue() instanceof List) {
                        count = ((List) resultVo.getValue()).size();
                        if (count == 0) {
                            message = "运行成功，获取List数据为空，";
                        } else {
                            message = "运行成功，获取" + count + "条List数据，";
                        }
                    } else //String,int,date,boolean
                    {
                        count = 1;
                        message = "运行成功，获取1条基础类型数据，";
                    }
                } else {
                    message = "运行失败，" + resultVo.getMessage();
                    count = 0;
                }
            }

            // The stored row is read only for its cron, which decides whether the next run time
            // changes.
            PortalMessageClassEntity search = this.selectByPrimaryKey(messageClassId, 0L);
            PortalMessageClassEntity classEntity = new PortalMessageClassEntity();
            classEntity.setId(messageClassId);
            // Messages are cut to their first 250 characters. A 300-character failure message is
            // stored as its first 250.
            classEntity.setLastMessage(message.length() > 250 ? message.substring(0, 250) : message);
            classEntity.setLastDataCount(count);
            classEntity.setLastTime(lastTime);
            if (search != null && StringUtil.isNotEmpty(search.getCron()))
                classEntity.setNextTime(CronUtils.getCronTime(search.getCron(), DateUtils.getAddDateBySecond(lastTime, 10)));

            // Only the fields set on this new entity are written, so other columns keep their
            // values.
            updateByPrimaryKeySelective(classEntity);
        } else {//保存
            // Without a stored row, the save outcome is not recorded, yet the method still returns
            // success.
            PortalMessageClassEntity search = this.selectByPrimaryKey(messageClassId, 0L);
            if (search != null) {
                String message = search.getLastMessage();
                if (StringUtil.isEmpty(message))
                    message = "";
                if (resultVo.isSuccess()) {
                    message += "保存成功";
                } else {
                    message += "保存失败," + resultVo.getMessage();
                }

                PortalMessageClassEntity classEntity = new PortalMessageClassEntity();
                classEntity.setId(messageClassId);
                classEntity.setLastMessage(message.length() > 250 ? message.substring(0, 250) : message);
                updateByPrimaryKeySelective(classEntity);
            }
        }
        return BaseJsonVo.success("");
    }

    /**
     * Applies the non-blank fields among title, head, body and SQL script to a stored class, then
     * runs the full save again. At least one of the four must be given, and the stored class must
     * still pass every check in saveMessageClass.
     */
    @Override
    @Transactional
    public BaseJsonVo updateMessageClass(String messageClassId, String messageTitle, String messageHead, String messageBody, String sql, String loginUserId) {
        if (StringUtil.isEmpty(messageClassId))
            return BaseJsonVo.error("messageClassId不能为空");

        if (StringUtil.isEmpty(messageTitle) && StringUtil.isEmpty(messageHead) && StringUtil.isEmpty(messageBody) && StringUtil.isEmpty(sql)) {
            return BaseJsonVo.error("messageTitle,messageHead,messageBody,sql不能同时为空");
        }

        PortalMessageClassVo classVo = getMessageClass(messageClassId);
        if (classVo == null)
            return BaseJsonVo.error("分类不存在");

        // Blank arguments leave the stored values unchanged. A given SQL script replaces
        // invokeUrl, which is where SQL classes keep their script.
        if (StringUtil.isNotEmpty(messageTitle)) {
            classVo.setMessageTitle(messageTitle);
        }
        if (StringUtil.isNotEmpty(messageHead)) {
            classVo.setMessageHead(messageHead);
        }
        if (StringUtil.isNotEmpty(messageBody)) {
            classVo.setMessageBody(messageBody);
        }
        if (StringUtil.isNotEmpty(sql)) {
            classVo.setInvokeUrl(sql);
        }
        classVo.setUpdateTime(new Date());
        classVo.setUpdateUserId(loginUserId);

        // The call goes through the Spring bean rather than this, so the @Transactional proxy
        // wraps saveMessageClass.
        return SpringUtil.getBean(PortalMessageClassService.class).saveMessageClass(classVo, loginUserId);
    }

    /**
     * Copies a class under a new name by clearing every id and passing the result to
     * saveMessageClass as a new insert. The name check in the save rejects a name that is already
     * used.
     */
    @Override
    public BaseJsonVo copyMessageClass(String messageClassId, String messageClassName, String loginUserId) {
        if (StringUtil.isEmpty(messageClassId))
            return BaseJsonVo.error("messageClassId不能为空");

        if (StringUtil.isEmpty(messageClassName)) {
            return BaseJsonVo.error("类型名称不能为空");
        }

        PortalMessageClassVo classVo = getMessageClass(messageClassId);
        if (classVo == null)
            return BaseJsonVo.error("分类不存在");
        classVo.setName(messageClassName);
        classVo.setUpdateTime(new Date());
        classVo.setUpdateUserId(loginUserId);
        classVo.setCreateTime(new Date());
        classVo.setCreapteUserId(loginUserId);

        //清除id和sql表，生成新对象，并根据保存时的名称去判重
        classVo.setId(null);
        // With the sheet id cleared, a SQL-type copy gets its own module instead of sharing the
        // original's.
        classVo.setToolsSheetId(null);
        // Ids and parent links on actions, push entries, push users and push filters are cleared,
        // so the child saves create new rows tied to the new class id.
        if (classVo.getActions() != null) {
            classVo.getActions().forEach(item -> {
                item.setId(null);
                item.setMessageClassId(null);
            });
        }
        if (classVo.getPushVos() != null) {
            classVo.getPushVos().forEach(item -> {
                item.setId(null);
                item.setMessageClassId(null);
                if (item.getUsers() != null) {
                    item.getUsers().forEach(user -> {
                        user.setId(null);
                        user.setMessageClassId(null);
                        user.setPushId(null);
                    });
                }
                if (item.getFilters() != null) {
                    item.getFilters().forEach(filter -> {
                        filter.setId(null);
                        filter.setMessageClassId(null);
                        filter.setPushDingdingId(null);
                    });
                }
            });
        }
        if (classVo.getUsers() != null) {
            classVo.getUsers().forEach(item -> {
                item.setId(null);
                item.setMessageClassId(null);
                item.setPushId(null);
            });
        }

        // The same proxy call as in updateMessageClass, so the copy's rows are saved in one
        // transaction.
        return SpringUtil.getBean(PortalMessageClassService.class).saveMessageClass(classVo, loginUserId);
    }
}
