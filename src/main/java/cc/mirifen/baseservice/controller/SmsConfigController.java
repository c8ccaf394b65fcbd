/*
 * Exposes HTTP endpoints that store and list SMS apps and templates, and that send test messages
 * through two sender beans. The save endpoints copy same-named properties from the request DTO
 * into an entity, hand it to the service and return the service's BaseJsonVo as is. testWmSms
 * loads a template and fills the mobile into its link. It turns that link into a short link
 * through activeInvoke, appends it to the template text and sends the result through mwSmsService.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.constant.BaseResultEnum;
import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.exception.BaseException;
import cc.mirifen.baseservice.model.sms.AppDTO;
import cc.mirifen.baseservice.model.sms.AppQueryDTO;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.model.sms.TemplateDTO;
import cc.mirifen.baseservice.model.sms.TemplateQueryDTO;
import cc.mirifen.baseservice.service.IAppService;
import cc.mirifen.baseservice.service.ITemplateService;
import cc.mirifen.baseservice.service.apiinvoke.active.ActiveInvoke;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.baseservice.exception.ChannelException;
import cc.mirifen.baseservice.service.sms.impl.MWSmsServiceImpl;
import cc.mirifen.sms.service.impl.TmallSmsServiceImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/smsConfig")
public class SmsConfigController extends BaseController{

    @Autowired
    private IAppService appService;
    @Autowired
    ActiveInvoke activeInvoke;

    @Autowired
    private ITemplateService templateService;
    @Autowired
    TmallSmsServiceImpl tmallSmsService;
    @Autowired
    MWSmsServiceImpl mwSmsService;


    @RequestMapping("/saveApp")
    public BaseJsonVo saveApp(AppDTO appDTO){
        AppEntity appEntity = new AppEntity();
        // Spring's copyProperties copies readable DTO properties onto writable entity properties
        // of the same name, so any entity field without a DTO counterpart keeps its default.
        BeanUtils.copyProperties(appDTO, appEntity);

        return appService.saveApp(appEntity);
    }

    @RequestMapping("/getAppList")
    public BaseJsonVo getAppList(AppQueryDTO appQueryDTO){
        return BaseJsonVo.success(appService.getAppList(appQueryDTO));
    }

    @RequestMapping("/saveTemplate")
    public BaseJsonVo saveTemplate(TemplateDTO templateDTO){
        logger.info("提交的：{}",templateDTO);
        TemplateEntity templateEntity = new TemplateEntity();
        BeanUtils.copyProperties(templateDTO, templateEntity);
        logger.info("保存的的：{}",templateEntity);
        return templateService.saveTemplate(templateEntity);
    }

    @RequestMapping("/getTemplateList")
    public BaseJsonVo getTemplateList(TemplateQueryDTO templateQueryDTO){
        return BaseJsonVo.success(templateService.getTemplateList(templateQueryDTO));
    }


    /**
     * Builds one message from the request values and a fixed short link and sends it through
     * tmallSmsService; no parameter is checked, so nulls reach the sender as they are.
     */
    @RequestMapping("/test")
    public BaseJsonVo test(String mobile, String orderNo, String oaid,String tmallTemplateCode) throws ChannelException {
        MessageContentDTO message = new MessageContentDTO();
        message.setMobile(mobile);
        message.setTmallOrderNo(orderNo);
        message.setTmallOaid(oaid);
        message.setTmallTemplateCode(tmallTemplateCode);
        message.setShortUrl("http://t.shortlink.example/0K9do80");
        return tmallSmsService.send(message);
    }

    @RequestMapping("/testWmSms")
    public BaseJsonVo testWmSms(String mobile, Integer templateId) throws ChannelException {
        if(StringUtils.isEmpty(mobile) || templateId==null){
            return BaseJsonVo.error("参数必传");
        }
        TemplateEntity template = templateService.getTemplateEntity(templateId);
        if(template==null){
            return BaseJsonVo.error("模板ID不对");
        }
        String url = template.getShortLink();
        // Every literal ${mobile} placeholder in the template's link is replaced by the phone
        // number: with mobile 12345678901, ?m=${mobile} becomes ?m=12345678901.
        String regex = "\\$\\{mobile}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        url = matcher.replaceAll(mobile);
        //调用系统

        BaseJsonVo jsonVo = activeInvoke.getShortLink(url, "", "物流电call短信配图");
        logger.info("生成短链，调cms:{}", JsonUtils.toJson(jsonVo, false));
        // A failed short-link call throws BaseException with GENERATE_SHORT_LINK, rather than
        // returning an error BaseJsonVo like the parameter checks above.
        if (jsonVo.isSuccess()) {
            url = jsonVo.getValue().toString();
        } else {
            logger.error("动态生成短连接异常,url={},message={}", url, jsonVo.getMessage());
            throw new BaseException(BaseResultEnum.GENERATE_SHORT_LINK);
        }
        // The short link is appended only when the template text is non-empty; otherwise the
        // content stays empty or null and carries no link.
        if(StringUtils.isNotEmpty(template.getTemplate())){
            template.setTemplate(template.getTemplate()+url);
        }
        MessageContentDTO message = new MessageContentDTO();
        message.setMobile(mobile);
        message.setContent(template.getTemplate());
        // A 16-character number containing a hyphen is read as phone plus extra code:
        // 12345678901-6789 is sent to 12345678901, with #6789# put in front of the content.
        if(mobile.length()==16 && mobile.contains("-")) {
            String[] split = message.getMobile().split("-");
            message.setMobile(split[0]);
            message.setContent("#"+split[1]+"#"+message.getContent());
        }
        return mwSmsService.send(message);
    }

    /**
     * Sends free text through mwSmsService once both mobile and content are non-empty, without the
     * placeholder, short-link or hyphen handling of testWmSms.
     */
    @RequestMapping("/sendWmSms")
    public BaseJsonVo sendWmSms(String mobile, String content) throws ChannelException {
        if(StringUtils.isEmpty(mobile) || StringUtils.isEmpty(content)){
            return BaseJsonVo.error("参数必传");
        }

        MessageContentDTO message = new MessageContentDTO();
        message.setMobile(mobile);
        message.setContent(content);
        return mwSmsService.send(message);
    }

}
