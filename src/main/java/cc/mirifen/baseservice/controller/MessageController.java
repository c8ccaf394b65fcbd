/*
 * REST endpoints under /sms hand SMS work to MessageContext. They cover a balance query,
 * delivery-report intake, template and free-text sends, batch and single pushes, fixed-data test
 * endpoints and a blacklist check through MallCashInvoke. A single send builds either a
 * UserMessageVo (mobile plus template id) or a SendMessageVo (account plus content), tagged with
 * the SMS message type. It then turns the context's result into a fixed success text or the
 * context's error message. The report endpoints and the callback reply in their own shapes rather
 * than as BaseJsonVo.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.model.sms.SendMessageVo;
import cc.mirifen.baseservice.model.sms.ValidateCodeDTO;
import cc.mirifen.baseservice.service.apiinvoke.mall.MallCashInvoke;
import cc.mirifen.baseservice.service.channel.MessageContext;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPT;
import cc.mirifen.sms.service.impl.MW.RPTResult;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/*
 * 短信类接口：如推送短信、短信报告推送、短信回复
 * */
@RestController
@RequestMapping("/sms")
public class MessageController extends BaseController {

    @Autowired
    private MessageContext messageContext;

    @Autowired
    private MallCashInvoke mallCashInvoke;

    @RequestMapping("/getMongateBalance")
    public BaseJsonVo getMongateBalance(){
        //获取梦网余额
        return messageContext.getMongateBalance();
    }

    //推送短信报告
    @RequestMapping("/getRptResult")
    public MwrptResult getRptResult(@RequestBody RPTResult rptResult){
        // A report push is bound from the JSON body, logged, and answered with the MwrptResult
        // produced by MessageContext.
        logger.info("接收参数:{}", rptResult.toString());

        return messageContext.getRptResult(rptResult);
    }

    @RequestMapping("/testgetRptResult")
    public MwrptResult testgetRptResult(){

        //接收短信状态
        RPTResult rptResult = new RPTResult();
        // Builds a one-entry report from fixed values and sends it through the same path as
        // getRptResult, without needing a request body.
        List<RPT> rptList = new ArrayList<>();
        RPT rpt = new RPT();
        rpt.setCustid("1427283275779543040");
        rpt.setMobile("13800000001");
        rpt.setStatus(0);
        rptList.add(rpt);

        rptResult.setCmd("1111");
        rptResult.setSeqid(1);
        rptResult.setRpts(rptList);

        return messageContext.getRptResult(rptResult);
    }

    //发送短信通道
    @RequestMapping("/send")
    public BaseJsonVo send(String mobile,String templateId){

        UserMessageVo messageVo = new UserMessageVo();
        messageVo.setType(MessageTypeEnum.SMS.getValue());
        messageVo.setMobile(mobile);
        messageVo.setTemplateId(templateId);

        // On success the context's payload is dropped and replaced by a fixed success text. On
        // failure only its message is passed back.
        BaseJsonVo result = messageContext.pushMessage(messageVo,0);

        if(result.isSuccess()){
            return BaseJsonVo.success("发送成功");
        }

        return BaseJsonVo.error(result.getMessage());
    }

    //发送文本内容
    @RequestMapping("/sendContent")
    public BaseJsonVo sendContent(MessageContentDTO message){

        //短信通道
        SendMessageVo messageVo = new SendMessageVo();
        messageVo.setType(MessageTypeEnum.SMS.getValue());
        // For free-text sends the mobile number goes into account.
        messageVo.setAccount(message.getMobile());
        messageVo.setContent(message.getContent());
        BaseJsonVo result = messageContext.pushMessage(messageVo);

        if(result.isSuccess()){
            return BaseJsonVo.success("发送成功");
        }

        return BaseJsonVo.error(result.getMessage());
    }

    //发送文本内容
    @RequestMapping("/sendContentJD")
    public BaseJsonVo sendContentJD(String mobile,String type){


        //短信通道
        SendMessageVo messageVo = new SendMessageVo();
        messageVo.setType(MessageTypeEnum.SMS.getValue());
        messageVo.setAccount(mobile);
        // type selects one of three fixed texts. Any other value, including null, leaves content
        // unset before the push.
        if("1".equals(type)){
            messageVo.setContent("#2540#梦网能发成功吗？");
        }else if("2".equals(type)){
            messageVo.setContent("#2540#【示例】嗨！示例的伙伴，戳我添加：http://t.example/5x5o410");
        }else if("3".equals(type)){
            messageVo.setContent("#2540#【示例】嗨！示例的伙伴，您从抖音示例食品旗舰店购买了示例寄存订单，为了让小伙伴有更好的体验，特别为您配置了「抖音专属寄存卡」，随心定制专属日期，戳我添加：http://t.example/5x5o410");
        }
        BaseJsonVo result = messageContext.pushMessage(messageVo);

        if(result.isSuccess()){
            return BaseJsonVo.success("发送成功");
        }

        return BaseJsonVo.error(result.getMessage());
    }

    @RequestMapping("/check")
    public BaseJsonVo check(@Valid ValidateCodeDTO validateCode,BindingResult bindingResult){

        if(bindingResult.hasErrors()){
            return BaseJsonVo.error(bindingResult.getFieldError().getDefaultMessage());
        }

        return BaseJsonVo.error("验证失败");
    }

    //批量发送
    @RequestMapping("/batchSend")
    public BaseJsonVo batchSend(String  mobileList,String content,String custid){

        logger.info("批量要推送的手机号：{},短信内容:{},{}",mobileList,content,custid);

        // mobileList must not be null, because endsWith is called on it. Only one trailing comma
        // is dropped, so "a,b," becomes "a,b", while "a,b,," keeps one comma.
        if(mobileList.endsWith(",")){
            mobileList = mobileList.substring(0,mobileList.length()-1);
        }

        return messageContext.pushMessage(MessageTypeEnum.SMS.getValue(),content,mobileList,custid);
    }

    //单推
    @RequestMapping("/pushMessage")
    public BaseJsonVo pushMessage(String mobile,String content,String custid){
        logger.info("手机号:{},短信内容:{},custid:{}",mobile,content,custid);

        // The single push passes content before mobile, and gives no message type, unlike the
        // batch call.
        return messageContext.pushMessage(content,mobile,custid);
    }

    @RequestMapping("/sendTest")
    public BaseJsonVo sendTest(){

        UserMessageVo messageVo = new UserMessageVo();
        messageVo.setType(MessageTypeEnum.SMS.getValue());
        messageVo.setMobile("13800000002");
        messageVo.setTemplateId("1");

        BaseJsonVo result = messageContext.pushMessage(messageVo,0);

        if(result.isSuccess()){
            return BaseJsonVo.success("发送成功");
        }

        return BaseJsonVo.error(result.getMessage());
    }

    @RequestMapping("/blackListTest")
    public BaseJsonVo blackListTest(String phone){
        // The phone is passed with the constant 1 and three nulls, and the filter's result is
        // returned unchanged.
        return mallCashInvoke.filter(1, phone, null, null, null);
    }

    @RequestMapping("/callback")
    public String callback(ServletRequest servletRequest){
        // Returns the same fixed JSON text for every request and does not read the request.
        return "{ \"status\": true }";
    }
}
