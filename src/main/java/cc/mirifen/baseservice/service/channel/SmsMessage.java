/*
 * Sends SMS messages for this channel and records their outcome. The main
 * pushMessage(UserMessageVo) call first runs the recipient through the mallCashInvoke filter and
 * loads the message template. If the template has a channel template number, it tries a rich-media
 * send: it asks whether the number can receive it, requests a short URL and sends. If that path
 * does not send successfully, it builds a plain SMS from the template text, an optional short link
 * and the user's content parameters. When a task id is present it then saves the user message
 * record and the push log. The other overloads send ready-made content and, except the
 * SendMessageVo variant, store the send result through smsMessageResultInterface.
 */
package cc.mirifen.baseservice.service.channel;

import cc.mirifen.baseservice.cache.RedisService;
import cc.mirifen.baseservice.constant.BaseResultEnum;
import cc.mirifen.baseservice.constant.MessagePushStatusEnum;
import cc.mirifen.baseservice.dao.MessageMapper;
import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.exception.BaseException;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.model.sms.SendMessageVo;
import cc.mirifen.baseservice.service.IAppService;
import cc.mirifen.baseservice.service.ITemplateService;
import cc.mirifen.baseservice.service.SmsMessageResultInterface;
import cc.mirifen.baseservice.service.TaskPushLogInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.active.ActiveInvoke;
import cc.mirifen.baseservice.service.apiinvoke.mall.MallCashInvoke;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.IMWIntellectManageService;
import cc.mirifen.sms.service.IMWShortUrlManageService;
import cc.mirifen.sms.service.IMessageService;
import cc.mirifen.sms.service.impl.MW.IntellectQueryDo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;
import cc.mirifen.sms.service.impl.MW.ShortUrlBO;
import cc.mirifen.sms.service.impl.MW.ShortUrlParam;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("SMS")
public class SmsMessage extends ChannelMessageBase implements MessageHandle {

    @Autowired
    private IMessageService messageService;

    @Autowired
    private ITemplateService templateService;

    @Autowired
    private MessageMapper messageMapper;

    @Autowired
    private IAppService appService;

    @Autowired
    private RedisService redisService;

    @Autowired
    private UserInterface userInterface;

    @Autowired
    SmsMessageResultInterface smsMessageResultInterface;

    @Autowired
    TaskPushLogInterface taskPushLogInterface;

    @Autowired
    MallCashInvoke mallCashInvoke;

    @Autowired
    IMWIntellectManageService imwIntellectManageService;

    @Autowired
    IMWShortUrlManageService imwShortUrlManageService;

    @Autowired
    ActiveInvoke activeInvoke;

    @Override
    public BaseJsonVo getMongateBalance() {
        return messageService.getMongateBalance();
    }

    /**
     * Stores a delivery report under the channel label "MW" and returns the outcome from
     * smsMessageResultInterface.
     */
    @Override
    public MwrptResult getRptResult(RPTResult rptResult){
        return smsMessageResultInterface.saveSmsMessageListResult("MW",rptResult);
    }

    /**
     * 短信推送
     */
    @Override
    public void pushMessage(UserMessageVo userMessageVo) {
        //首先判断该用户是否在黑名单中
        BaseJsonVo<String> filter = mallCashInvoke.filter(1, userMessageVo.getMobile(), userMessageVo.getCustomerId(), null, null);
        logger.info("判断黑名单[{}][{}]", userMessageVo.getMobile(), JsonUtils.toJson(filter, false));
        // A rejected filter ends the push silently, with no message record or push log saved; the
        // empty-mobile check below only runs after the filter call.
        if (!filter.isSuccess()) {
            return;
        }

        logger.info("查找模板信息:{}", userMessageVo.toString());
        if (StringUtils.isEmpty(userMessageVo.getMobile())) {
            logger.info("手机号为空:{}", userMessageVo.toString());
            return;
        }

        // The template id string is parsed to an Integer, so a non-numeric id throws
        // NumberFormatException; a missing template throws BaseException before anything is sent.
        TemplateEntity template = templateService.getTemplateEntity(Integer.valueOf(userMessageVo.getTemplateId()));
        if(template == null){ throw new BaseException(BaseResultEnum.TEMPLATE_NOT_EXIST);}

        logger.info("短信/彩信模板:{}", template.toString());
        MessageContentDTO messageDTO = new MessageContentDTO();
        // Copies the same-named properties of the user message into the DTO that
        // messageService.send takes, then adds the two platform template codes from the template.
        BeanUtils.copyProperties(userMessageVo, messageDTO);
        messageDTO.setJdTemplateCode(template.getJdTemplateCode());
        messageDTO.setTmallTemplateCode(template.getTmallTemplateCode());

        // 如果模板有配置彩信则先发彩信，失败再发短信
        Boolean isCaixin = false;
        BaseJsonVo result = null;
        // The rich-media attempt runs only when the template has a channel template number; any
        // exception inside it is caught below and leads to the plain SMS path.
        if (StringUtils.isNotEmpty(template.getChannelTemplateNo())) {
            try {
                IntellectQueryDo.Mobiles mobiles = new IntellectQueryDo.Mobiles();
                mobiles.setMobile(userMessageVo.getMobile());
                IntellectQueryDo intellectQueryDo = new IntellectQueryDo();
                intellectQueryDo.setMobiles(new ArrayList<IntellectQueryDo.Mobiles>() {{
                    add(mobiles);
                }});
                // 判断用户跟平台能不能发彩信，不能则发短信，能则转短连接
                JSONObject jsonObject = imwIntellectManageService.queryAimAbility(intellectQueryDo);
                logger.info("是否能发：{}", JsonUtils.toJson(jsonObject,false));
                // Reads data.mobiles[0].receiveState from the ability query; a missing key, wrong
                // type or empty list throws and is caught, so only a receiveState of exactly 1
                // continues.
                Integer receiveState = (Integer) ((HashMap) ((ArrayList)((HashMap) jsonObject.get("data")).get("mobiles")).get(0)).get("receiveState");
                if(receiveState != null && receiveState ==  1) {
                    // 转短连接
                    ShortUrlBO shortUrlBO = new ShortUrlBO();
                    shortUrlBO.setTplId(template.getChannelTemplateNo());
                    ShortUrlParam shortUrlParam = new ShortUrlParam();
                    shortUrlParam.setCustFlag(userMessageVo.getMobile());
                    shortUrlBO.setParamList(new ArrayList<ShortUrlParam>(){{
                        add(shortUrlParam);
                    }});
                    JSONObject shortUrlResult = imwShortUrlManageService.applyAimUrl(shortUrlBO);
                    logger.info("转短连接：{}",JsonUtils.toJson(shortUrlResult,false));
                    logger.info("转短连接1，数组内对象类型：{}",JsonUtils.toJson(shortUrlResult,false));
                    String shortLink = (String) ((HashMap)((List) ((HashMap) shortUrlResult.get("data")).get("paramList")).get(0)).get("aimUrl");
                    // The message text is the template text followed directly by the returned
                    // short URL.
                    messageDTO.setContent(template.getTemplate() + shortLink);

                    TaskPushLogEntity log = new TaskPushLogEntity();
                    log.setId(userMessageVo.getTaskPushLogId());
                    log.setPushText(messageDTO.getContent());
                    log.setPushThirdTime(DateUtils.now());
                    log.setIsCaixin(1);
                    // The push log is written before sending, marked as rich media with the send
                    // time; its id (the task push log id) is then passed as custid to send.
                    taskPushLogInterface.savePushLogSelect(log);

                    result = messageService.send(template.getTemplate() + shortLink, userMessageVo.getMobile(), String.valueOf(log.getId()));
                    // Only a successful send sets isCaixin; on failure the plain SMS path below
                    // overwrites result.
                    if(result.isSuccess()) {
                        isCaixin = true;
                    }
                }
            } catch (Exception e){
                logger.error("发送彩信失败", e);
            }
        }

        // 如果彩信都没发成功，再发短信
        if(!isCaixin) {

            //模板内容中替换手机号
            Map<String, String> paraMap = new LinkedHashMap<>();
            // If the parameter lookup fails, paraMap stays empty and renderString leaves every
            // ${...} placeholder in the text.
            BaseJsonVo<LinkedHashMap<String, String>> baseJsonVo = userInterface.getContentParaMap(userMessageVo);
            if (baseJsonVo.isSuccess()) {
                paraMap = baseJsonVo.getValue();
            }

            if (StringUtils.isNotEmpty(template.getShortLink())) {
                // A short link containing this marker is appended unchanged, and only when the
                // template text is not empty; the template object itself is changed here.
                if (template.getShortLink().contains("//t.example")) {
                    if (StringUtils.isNotEmpty(template.getTemplate())) {
                        template.setTemplate(template.getTemplate() + template.getShortLink());
                    }
                } else {

                    //短链参数替换
                    String url = template.getShortLink();
                    // For shop code 22 or 23 with a 16-character mobile containing "-", for
                    // example "12345678901-2345", the mobile parameter is removed from the URL.
                    // "&mobile=${mobile}" is removed before "mobile=${mobile}", so
                    // "a?x=1&mobile=${mobile}" becomes "a?x=1".
                    if (("22".equals(messageDTO.getShopCode()) || "23".equals(messageDTO.getShopCode()))&&messageDTO.getMobile().length() == 16 && messageDTO.getMobile().contains("-")) {
                        url =  template.getShortLink().replaceAll("&mobile=\\$\\{mobile}","").replaceAll("mobile=\\$\\{mobile}","");
                    } else {
                        String regex = "\\$\\{mobile}";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(url);
                        // Every other mobile value replaces each ${mobile} in the URL.
                        url = matcher.replaceAll(messageDTO.getMobile());
                    }

                    //短链生成
                    BaseJsonVo jsonVo = activeInvoke.getShortLink(url, "", "物流电call短信配图");
                    logger.info("生成短链，调cms:{}", JsonUtils.toJson(jsonVo, false));
                    if (jsonVo.isSuccess()) {
                        url = jsonVo.getValue().toString();
                        messageDTO.setShortUrl(url);
                        if (StringUtils.isNotEmpty(template.getTemplate())) {
                            template.setTemplate(template.getTemplate() + url);
                        }
                    }else {
                        logger.error("动态生成短连接异常,url={},message={}",url,jsonVo.getMessage());
                        throw new BaseException(BaseResultEnum.GENERATE_SHORT_LINK);
                    }
                }
            }
            // Fills the placeholders after the short link is appended, so a ${...} left in the
            // link is filled as well.
            messageDTO.setContent(renderString(template.getTemplate(), paraMap));

            // The same 22/23 dashed mobile is split, so "12345678901-2345" sends to "12345678901"
            // with content prefixed "#2345#", and the shop code is cleared before sending.
            if (("22".equals(messageDTO.getShopCode()) || "23".equals(messageDTO.getShopCode())) && messageDTO.getMobile().length() == 16 && messageDTO.getMobile().contains("-")) {
                String[] split = messageDTO.getMobile().split("-");
                messageDTO.setMobile(split[0]);
                messageDTO.setContent("#"+split[1]+"#" + messageDTO.getContent());
                messageDTO.setShopCode(null);
            }
            result = messageService.send(messageDTO);
        }

        // result is never null here: either the rich-media send succeeded or the plain send above
        // assigned it.
        logger.info("用户{}短信{}推送{}", userMessageVo.getMobile(), messageDTO.getContent(), result.isSuccess());

        int status = result.isSuccess() ? MessagePushStatusEnum.SUCCESS.getValue() : MessagePushStatusEnum.FAIL.getValue();
        if (userMessageVo.getTaskId() != null) {
            // result now holds the outcome of the record save, not the send; status keeps the send
            // outcome.
            result = saveUserMessageRecord(userMessageVo, status);
            logger.info("用户{}短信{}记录保存{}", userMessageVo.getMobile(), messageDTO.getContent(), result.isSuccess());
            // 记录短信推送结果
            if(!isCaixin) {
                TaskPushLogEntity log = new TaskPushLogEntity();
                log.setId(userMessageVo.getTaskPushLogId());
                log.setPushText(messageDTO.getContent());
                log.setIsSuccess(status == MessagePushStatusEnum.SUCCESS.getValue() ? 1 : 0);
                log.setPushThirdTime(DateUtils.now());
                result = taskPushLogInterface.savePushLogSelect(log);
            }
        }
    }

    @Override
    public BaseJsonVo pushMessage(SendMessageVo sendMessageVo) {
        BaseJsonVo<String> filter = mallCashInvoke.filter(1, sendMessageVo.getAccount(), null, null, null);
        logger.info("判断黑名单[{}][{}]", sendMessageVo.getAccount(), JsonUtils.toJson(filter, false));
        // A rejected filter result is returned to the caller as is; accepted content is sent
        // without saving a result record.
        if (!filter.isSuccess()) {
            return filter;
        }
        MessageContentDTO messageDTO = new MessageContentDTO();
        messageDTO.setMobile(sendMessageVo.getAccount());
        messageDTO.setContent(sendMessageVo.getContent());

        return messageService.send(messageDTO);
    }


    /**
     * 短信推送
     */
    @Override
    public BaseJsonVo pushMessage(String content,String account,String custid) {
        // Content containing the verification-code marker skips the filter and is masked as
        // "******" in the log line below.
        boolean isValidateCode = content.indexOf("短信验证码:") != -1;
        if(!isValidateCode){
            BaseJsonVo<String> filter = mallCashInvoke.filter(1,account,null,null,content);
            logger.info("判断黑名单[{}][{}]",account,JsonUtils.toJson(filter,false));
            if(!filter.isSuccess()){
                return filter;
            }
        }

        BaseJsonVo baseJsonVo = messageService.send(content, account, custid);
        // 验证码短信不在日志中输出内容
        logger.info("用户{}短信{}推送{}",account,isValidateCode ? "******" : content,baseJsonVo.isSuccess());
        // Every send reached here is stored with the channel label "MW", whether it succeeded or
        // failed.
        smsMessageResultInterface.saveSmsMessageResult("MW",baseJsonVo,account,content,custid);
        return baseJsonVo;
    }

    /**
     * 短信推送
     */
    @Override
    public BaseJsonVo pushMessage(String content,String account,String custid, String smsAccount, String password) {
        // No filter check is made here; the given SMS account and password go straight to
        // messageService.
        BaseJsonVo baseJsonVo = messageService.send(content, account, custid, smsAccount, password);
        logger.info("用户{}短信{}推送{}", account, content, baseJsonVo.isSuccess());
        smsMessageResultInterface.saveSmsMessageResult("MW", baseJsonVo, account, content, custid);
        return baseJsonVo;
    }

    /**
     * 批量短信推送
     */
    @Override
    public BaseJsonVo pushBatchMessage(String content,String accountList,String custid){
        logger.info("要推送的手机号:{}",accountList);
        try{
            BaseJsonVo<String> filter = mallCashInvoke.filter(1,accountList,"","",content);
            logger.info("判断黑名单[{}][{}]",accountList,JsonUtils.toJson(filter,false));
            if(!filter.isSuccess()){
                return filter;
            }
            // The filter's value replaces the number list, so only numbers it returns are sent. If
            // the filter call throws, the exception is printed and the original unfiltered list is
            // sent.
            accountList = filter.getValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        logger.info("经过黑名单过滤后要推送的手机号:{}",accountList);
        BaseJsonVo baseJsonVo= messageService.batchSend(content,accountList, custid);
        smsMessageResultInterface.saveSmsMessageListResult("MW",baseJsonVo,accountList,content,custid);
        return baseJsonVo;
    }

    private String getValidateCode(byte length) {

        // Returns a number with exactly length digits, from base to 10*base-1; for example length
        // 6 gives 100000..999999. Length must be 1 to 9: 0 gives base 0, and 10 makes 9*base
        // overflow int, so nextInt throws in both cases.
        int base = (int)Math.pow(10, length - 1);
        int result = new SecureRandom().nextInt(9 * base) + base;
        return String.valueOf(result);
    }

    /**
     * Replaces each ${key} in content with the map value for that key, so "Hi ${name}" with
     * name→"Ann" becomes "Hi Ann". A null map returns content unchanged, and a null value is
     * written as "null".
     */
    private String renderString(String content,Map<String, String> map) {

        if (map != null) {
            Set<Map.Entry<String, String>> sets = map.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                String regex = "\\$\\{" + entry.getKey() + "}";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(content);
                // The replacement string is quoted, so a "$" or "\" in a value is kept as it is.
                content = matcher.replaceAll(Matcher.quoteReplacement(String.valueOf(entry.getValue())));
            }
        }
        return content;
    }

}
