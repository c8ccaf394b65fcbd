/*
 * Sends SMS through an HTTP gateway as the channel registered under the bean name "mw", which
 * getChannel also returns. Both send methods build the same form of credentials, mobile, text, a
 * count of one mobile and a sub-port, then post it through sendSms, which parses the XML reply and
 * returns the root element's text. The templated send fills ${key} placeholders from the message
 * params and appends the app prefix in 【】 brackets. The balance query posts the credentials to a
 * separate path and parses its reply with the same XML reader. Sends always return success and
 * carry the gateway's reply as the data.
 */
package cc.mirifen.baseservice.service.sms.impl;

import cc.mirifen.baseservice.config.MWSMSConfig;
import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.baseservice.entity.sms.MessageDo;
import cc.mirifen.baseservice.entity.MessageEntity;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.exception.ChannelException;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.model.sms.QuerySendResult;
import cc.mirifen.baseservice.model.sms.SendMessageResult;
import cc.mirifen.baseservice.service.sms.IChannelSMSService;
import cc.mirifen.framework.common.utils.http.HttpComponentUtil;
import cc.mirifen.framework.common.utils.http.HttpRequest;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * Bean name:mw
**/
@Service("mw")
public class MWSmsServiceImpl implements IChannelSMSService {
    private static final Logger logger = LoggerFactory.getLogger(MWSmsServiceImpl.class);

    @Autowired
    private MWSMSConfig mwSMSConfig;

    @Override
    public BaseJsonVo send(MessageContentDTO message) throws ChannelException {
        Map params = new HashMap<>();
        params.put("userId", mwSMSConfig.getUserId());
        params.put("password",mwSMSConfig.getPassword());
        params.put("pszMobis",message.getMobile());
        params.put("pszMsg",message.getContent());
        // Each request goes to one mobile, so the count is fixed at "1".
        params.put("iMobiCount","1");
        params.put("pszSubPort", "*");
        // This overload has no caller-supplied id, so a new random MsgId is generated on every
        // call.
        params.put("MsgId", RandomUtils.generateStrId());
        logger.info("梦网短信发送内容:[{}],手机号:[{}]",message.getContent(),message.getMobile());
        String flag = sendSms(message.getMobile(),params);
        // Wrapped as success whatever the gateway answered; callers must inspect the returned
        // reply to learn the real outcome.
        return BaseJsonVo.success(flag);
    }
    //检验发送短信结果
    private String sendSms(String mobile,Map params){
        // The path is added straight onto baseUrl, so the configured base URL must end with a
        // separator.
        HttpRequest httpRequest = new HttpRequest(mwSMSConfig.getBaseUrl() + "MongateSendSubmit",params);
        httpRequest.setMethod("POST");
        String response =  HttpComponentUtil.execute(httpRequest);
        String result = "";
        // An empty or null response skips parsing; a parse failure is logged and leaves result
        // empty.
        if(!StringUtils.isEmpty(response)){
            Document doc = null;
            try {
                doc = parseXml(response);
                Element el = doc.getRootElement();
                result = el.getText();
                logger.info("梦网短信发送结果:[{}],手机号:[{}]",response,mobile);
            } catch (DocumentException e) {
                logger.error("",e);
            }
        }
        // Falls back to the raw response when the XML gave no text or did not parse, e.g. a
        // plain-text error body reaches the caller unchanged.
        return StringUtils.isEmpty(result) ? response : result;
    }

    //解析响应XML，不加载外部实体
    private Document parseXml(String xml) throws DocumentException {
        // A new reader is built per call, with external general and parameter entities and
        // external DTD loading turned off before reading.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A parser that rejects these features turns into a DocumentException, which callers
            // log just like a malformed reply.
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(xml));
    }

    @Override
    public BaseJsonVo send(AppEntity app, TemplateEntity template, MessageDo message) throws ChannelException {
        // Params must be non-null, since renderString iterates over them.
        String content = renderString(template.getTemplate(), message.getParams());
        // E.g. template "Code ${code}", params {code=1234} and prefix "Shop" give "Code
        // 1234【Shop】".
        content = content + "【" + app.getPrefix() + "】";
        Map params = new HashMap<>();
        params.put("userId", mwSMSConfig.getUserId());
        params.put("password",mwSMSConfig.getPassword());
        params.put("pszMobis",message.getMobile());
        params.put("pszMsg",content);
        params.put("iMobiCount","1");
        params.put("pszSubPort", "*");
        // Uses the caller's msgId, so a reply can be matched to the id the caller chose.
        params.put("MsgId", message.getMsgId());
        logger.info("梦网短信发送内容:[{}],手机号:[{}]",content,message.getMobile());
        String flag = sendSms(message.getMobile(),params);
        return BaseJsonVo.success(flag);
    }

    private void checkChannelException(int intBody) throws ChannelException {
    }

    /**
     * Replaces every ${key} in the text with String.valueOf of its value, one map entry at a time;
     * placeholders with no matching key stay in the text.
     */
    private String renderString(String content, Map<String, Object> map) {
        Set<Map.Entry<String, Object>> sets = map.entrySet();
        for (Map.Entry<String, Object> entry : sets) {
            // The key goes into the pattern unescaped, so a key with regex metacharacters matches
            // by regex rules rather than literally.
            String regex = "\\$\\{" + entry.getKey() + "}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            // The value is quoted, so "$" or "\" in it are kept as they are.
            content = matcher.replaceAll(Matcher.quoteReplacement(String.valueOf(entry.getValue())));
        }
        return content;
    }
    @Override
    public QuerySendResult querySendStatus(AppEntity app, MessageEntity message) {
        return null;
    }

    @Override
    public SendMessageResult batchSend(AppEntity app, String[] mobile, String content) throws ChannelException {
        return null;
    }

    @Override
    public String getChannel() {
        return "mw";
    }
    //梦网余额查询
    @Override
    public BaseJsonVo getMongateBalance(){
        // Only the credentials are sent; the gateway answers with the balance in the root element
        // of its XML reply.
        Map params = new HashMap<>();
        params.put("userId", mwSMSConfig.getUserId());
        params.put("password",mwSMSConfig.getPassword());
        HttpRequest httpRequest = new HttpRequest(mwSMSConfig.getBaseUrl() + "MongateQueryBalance",params);
        httpRequest.setMethod("POST");
        String response =  HttpComponentUtil.execute(httpRequest);
        String result = "";
        if(!StringUtils.isEmpty(response)){
            Document doc = null;
            try {
                doc = parseXml(response);
                Element el = doc.getRootElement();
                result = el.getText();
                logger.info("梦网余额:[{}]",result);
            } catch (DocumentException e) {
                logger.error("",e);
            }
        }
        // Unlike sendSms there is no fallback to the raw response: an empty reply or a parse
        // failure yields success with an empty string.
        return BaseJsonVo.success(result);
    }
}
