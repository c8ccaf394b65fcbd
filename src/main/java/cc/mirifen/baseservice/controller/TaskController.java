/*
 * Exposes HTTP endpoints under the "task" prefix, grouped into three kinds. The task endpoints
 * read option lists and load or save task definitions, and they mostly hand work to the task
 * service and return its result unchanged. The testTmall endpoints share one flow: fetch platform
 * records with status "Y" from CSMS, pick the first record with a non-empty shop token and shop
 * code "15", copy its credentials into a BaseShop, then make one TmallInvoke call with it. The
 * remaining endpoints send a single SMS or run the JD SMS routine in the service. The controller
 * keeps no state of its own beyond its injected collaborators.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.constant.TaskPushTypeEnum;
import cc.mirifen.baseservice.entity.TaskEntity;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.service.TaskInterface;
import cc.mirifen.baseservice.service.channel.SmsMessage;
import cc.mirifen.csmsapi.dto.refund.PlatformDTO;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.baseservice.service.apiinvoke.csms.CsmsInvoke;
import cc.mirifen.baseservice.service.apiinvoke.tmall.TmallInvoke;
import cc.mirifen.tmall.model.BaseShop;

import com.github.pagehelper.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler returns a BaseJsonVo, which Spring writes as the response body because this is a
 * RestController.
 */
@RestController
@RequestMapping("task")
public class TaskController {

    /**
     * The logger is created from the runtime class, so a subclass would log under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private TaskInterface taskService;

    @Autowired
    private TmallInvoke tmallInvoke;

    @Autowired
    private CsmsInvoke csmsInvoke;

    @Autowired
    private SmsMessage smsMessage;

    @RequestMapping("/taskList")
    public BaseJsonVo<Map<String, Object>> taskList() {
        Map<String, Object> map = new HashMap<>();
        map.put("messageTypeList", MessageTypeEnum.getList());
        map.put("pushTypeList", TaskPushTypeEnum.getList());
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/getTask")
    public BaseJsonVo<Map<String, Object>> getTask(Integer taskId) {
        Map<String, Object> map = new HashMap<>();
        map.put("pushTypeList", TaskPushTypeEnum.getList());

        Map<String, Object> task = taskService.getWholeTask(taskId);
        if (task == null) {
            return BaseJsonVo.error("该任务数据缺失，请使用原来的编辑功能");
        }
        map.put("task", task);

        return BaseJsonVo.success(map);
    }

    @RequestMapping("/saveTask")
    public BaseJsonVo<Map<String, Object>> saveTask(
            Integer taskId,
            String taskName,
            String taskDesc,
            String activeNo,
            String taskPushType,
            String taskType,
            String theSql,
            String channelTemplateNo,
            String shortLink,
            String smsContent,
            String wxAction,
            String chanId,
            String firstExecTime,
            Integer execPeriod,
            String firstFetchUserTime,
            Integer fetchUserPeriod) {
        return taskService.saveWholeTask(taskId,
                taskName,
                taskDesc,
                activeNo,
                taskPushType,
                taskType,
                theSql,
                channelTemplateNo,
                shortLink,
                smsContent,
                wxAction,
                chanId,
                firstExecTime,
                execPeriod,
                firstFetchUserTime,
                fetchUserPeriod);
    }

    @RequestMapping("/saveTask2")
    public BaseJsonVo saveTask2(TaskEntity taskEntity) {
        return taskService.saveTask(taskEntity);
    }


    @RequestMapping("/getTaskParamList")
    public BaseJsonVo<Map<String, Object>> getTaskParaList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pushTypeList", TaskPushTypeEnum.getList());
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/trigger")
    public BaseJsonVo trigger() {
        return taskService.trigger();
    }

    @RequestMapping("/testTmallOrderSms")
    public BaseJsonVo testTmallOrderSms(String orderId, String oaid, String signName, String template, String content) {
        PlatformDTO platformDTO = new PlatformDTO();
        platformDTO.setStatus("Y");
        BaseJsonVo<List<PlatformDTO>> platformInfoJson = csmsInvoke.listPlatformInfo(platformDTO);
        // getValue may be null, which the following check handles before the loop starts.
        List<PlatformDTO> platformDTOList = platformInfoJson.getValue();
        this.logger.info("platformDTOList:{}", platformDTOList);
        if (platformDTOList != null && platformDTOList.size() > 0) {
            this.logger.info("1");
            for (PlatformDTO platformDTOParam : platformDTOList) {
                // The loop returns at the first match, so any later matching platforms are never
                // used. Writing "15".equals(...) keeps a null shop code from throwing.
                if (StringUtil.isNotEmpty(platformDTOParam.getShopToken()) && "15".equals(platformDTOParam.getShopCode())) {
                    this.logger.info("2");
                    // Copies the key, secret, shop id, platform name, session token and update
                    // time from the platform record. The same mapping appears in all five
                    // testTmall handlers, so any change to it has to be made in each one.
                    BaseShop baseShop = new BaseShop();
                    baseShop.setAppKey(platformDTOParam.getShopKey());
                    baseShop.setAppSecret(platformDTOParam.getShopSecret());
                    baseShop.setShopId(platformDTOParam.getShopId());
                    baseShop.setPlatform(platformDTOParam.getPlatformName());
                    baseShop.setSessionKey(platformDTOParam.getShopToken());
                    baseShop.setLastUpdateTime(platformDTOParam.getLastUpdateTime());
                    Map<String, String> map = null;
                    // A non-empty content is wrapped in a one-entry map under the key "content"
                    // and serialised with JsonUtils. For example, content "abc" is sent as JSON
                    // holding content=abc. Null or empty content sends an empty string instead.
                    if (StringUtils.isNotEmpty(content)) {
                        map = new HashMap<>();
                        map.put("content", content);
                    }
                    return tmallInvoke.sendByOaid(baseShop, signName, template, orderId, oaid, StringUtils.isNotEmpty(content) ? JsonUtils.toJson(map, false) : "");
                }
            }
        }
        return BaseJsonVo.error("没进到发送");
    }

    @RequestMapping("/testTmallOrderSmsQueryTemplate")
    public BaseJsonVo testTmallOrderSmsQueryTemplate(String templateCode) {
        PlatformDTO platformDTO = new PlatformDTO();
        platformDTO.setStatus("Y");
        BaseJsonVo<List<PlatformDTO>> platformInfoJson = csmsInvoke.listPlatformInfo(platformDTO);
        List<PlatformDTO> platformDTOList = platformInfoJson.getValue();
        this.logger.info("platformDTOList:{}", platformDTOList);
        if (platformDTOList != null && platformDTOList.size() > 0) {
            this.logger.info("1");
            for (PlatformDTO platformDTOParam : platformDTOList) {
                if (StringUtil.isNotEmpty(platformDTOParam.getShopToken()) && "15".equals(platformDTOParam.getShopCode())) {
                    this.logger.info("2");
                    BaseShop baseShop = new BaseShop();
                    baseShop.setAppKey(platformDTOParam.getShopKey());
                    baseShop.setAppSecret(platformDTOParam.getShopSecret());
                    baseShop.setShopId(platformDTOParam.getShopId());
                    baseShop.setPlatform(platformDTOParam.getPlatformName());
                    baseShop.setSessionKey(platformDTOParam.getShopToken());
                    baseShop.setLastUpdateTime(platformDTOParam.getLastUpdateTime());
                    return tmallInvoke.queryTemplate(baseShop, templateCode);
                }
            }
        }
        return BaseJsonVo.error("没进到发送");
    }

    @RequestMapping("/testTmallOrderSmsCreateTemplate")
    public BaseJsonVo testTmallOrderSmsCreateTemplate(Integer templateType, String templateTypeClass, String remark, String templatename, String templateContent) {
        // These three assignments replace whatever the request supplied, so only remark and
        // templatename come from the caller.
        templateType = 2;
        templateTypeClass = "NORMAL";
        templateContent = "提醒：请在60分钟将订单升级为「随心送订奶服务」，您的这次订单将多赠【价值¥90的经典希腊酸奶5盒】。升级入口：：http://short.example/x0000 如";
        logger.info("哈哈哈1");
        PlatformDTO platformDTO = new PlatformDTO();
        logger.info("哈哈哈1");
        platformDTO.setStatus("Y");
        logger.info("哈哈哈1");
        // From this point the lookup and selection are the same as in testTmallOrderSms.
        BaseJsonVo<List<PlatformDTO>> platformInfoJson = csmsInvoke.listPlatformInfo(platformDTO);

        List<PlatformDTO> platformDTOList = platformInfoJson.getValue();
        this.logger.info("platformDTOList:{}", platformDTOList);
        if (platformDTOList != null && platformDTOList.size() > 0) {
            this.logger.info("1");
            for (PlatformDTO platformDTOParam : platformDTOList) {
                if (StringUtil.isNotEmpty(platformDTOParam.getShopToken()) && "15".equals(platformDTOParam.getShopCode())) {
                    this.logger.info("2");

                    BaseShop baseShop = new BaseShop();
                    baseShop.setAppKey(platformDTOParam.getShopKey());
                    baseShop.setAppSecret(platformDTOParam.getShopSecret());
                    baseShop.setShopId(platformDTOParam.getShopId());
                    baseShop.setPlatform(platformDTOParam.getPlatformName());
                    baseShop.setSessionKey(platformDTOParam.getShopToken());
                    baseShop.setLastUpdateTime(platformDTOParam.getLastUpdateTime());
                    return tmallInvoke.createTemplate(baseShop, templateType, templateTypeClass, remark, templatename, templateContent);
                }
            }
        }
        return BaseJsonVo.error("没进到发送");
    }

    @RequestMapping("/testTmallOrderSmsModifyTemplate")
    public BaseJsonVo testTmallOrderSmsModifyTemplate(String templateCode, Integer templateType, String remark, String templateName, String templateContent) {
        PlatformDTO platformDTO = new PlatformDTO();
        platformDTO.setStatus("Y");
        BaseJsonVo<List<PlatformDTO>> platformInfoJson = csmsInvoke.listPlatformInfo(platformDTO);
        List<PlatformDTO> platformDTOList = platformInfoJson.getValue();
        this.logger.info("platformDTOList:{}", platformDTOList);
        if (platformDTOList != null && platformDTOList.size() > 0) {
            this.logger.info("1");
            for (PlatformDTO platformDTOParam : platformDTOList) {
                if (StringUtil.isNotEmpty(platformDTOParam.getShopToken()) && "15".equals(platformDTOParam.getShopCode())) {
                    this.logger.info("2");
                    BaseShop baseShop = new BaseShop();
                    baseShop.setAppKey(platformDTOParam.getShopKey());
                    baseShop.setAppSecret(platformDTOParam.getShopSecret());
                    baseShop.setShopId(platformDTOParam.getShopId());
                    baseShop.setPlatform(platformDTOParam.getPlatformName());
                    baseShop.setSessionKey(platformDTOParam.getShopToken());
                    baseShop.setLastUpdateTime(platformDTOParam.getLastUpdateTime());
                    return tmallInvoke.modifyTemplate(baseShop, templateCode, templateType, remark, templateName, templateContent);
                }
            }
        }
        return BaseJsonVo.error("没进到发送");
    }

    @RequestMapping("/testTmallOrderSmsDeleteTemplate")
    public BaseJsonVo testTmallOrderSmsDeleteTemplate(String templateCode) {
        PlatformDTO platformDTO = new PlatformDTO();
        platformDTO.setStatus("Y");
        BaseJsonVo<List<PlatformDTO>> platformInfoJson = csmsInvoke.listPlatformInfo(platformDTO);
        List<PlatformDTO> platformDTOList = platformInfoJson.getValue();
        this.logger.info("platformDTOList:{}", platformDTOList);
        if (platformDTOList != null && platformDTOList.size() > 0) {
            this.logger.info("1");
            for (PlatformDTO platformDTOParam : platformDTOList) {
                if (StringUtil.isNotEmpty(platformDTOParam.getShopToken()) && "15".equals(platformDTOParam.getShopCode())) {
                    this.logger.info("2");
                    BaseShop baseShop = new BaseShop();
                    baseShop.setAppKey(platformDTOParam.getShopKey());
                    baseShop.setAppSecret(platformDTOParam.getShopSecret());
                    baseShop.setShopId(platformDTOParam.getShopId());
                    baseShop.setPlatform(platformDTOParam.getPlatformName());
                    baseShop.setSessionKey(platformDTOParam.getShopToken());
                    baseShop.setLastUpdateTime(platformDTOParam.getLastUpdateTime());
                    return tmallInvoke.deleteTemplate(baseShop, templateCode);
                }
            }
        }
        return BaseJsonVo.error("没进到发送");
    }


    @RequestMapping("/testCaixin")
    public BaseJsonVo testCaixin(String mobile) {
        UserMessageVo userMessageVo = new UserMessageVo();
        userMessageVo.setMobile(mobile);
        userMessageVo.setTemplateId("17");
        smsMessage.pushMessage(userMessageVo);
        return BaseJsonVo.success("");
    }


    //京东订单短信
    @RequestMapping("/testJDSms")
    public BaseJsonVo testJDSms() {
        // Reads no request parameters; all selection and sending happens in the service's jdSms.
        return taskService.jdSms();
    }

}
