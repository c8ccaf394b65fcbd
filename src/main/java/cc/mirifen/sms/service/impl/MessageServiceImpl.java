/*
 * Builds each gateway request from an account block (userid, hashed pwd and timestamp) plus the
 * call's own fields, posts it as JSON to jsonUrl + api name, and turns the reply into a
 * BaseJsonVo. Single and batch sends share submit, while the balance query sends the account block
 * alone. A transport failure gives a null reply, which isOk and error treat as a failed call with
 * a fixed message.
 */
package cc.mirifen.sms.service.impl;

import cc.mirifen.baseservice.config.MWSMSConfig;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.sign.MD5;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.IMessageService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 梦网短信 JSON 接口（single_send、batch_send、get_balance）：
 * 密码按梦网规则 md5(大写账号 + 00000000 + 密码 + 时间戳) 加密，内容 GBK 编码；result 0 为成功
 */
@Service
public class MessageServiceImpl implements IMessageService {
    private static final Logger logger = LoggerFactory.getLogger(MessageServiceImpl.class);

    @Autowired
    private MWSMSConfig mwSMSConfig;

    @Value("${mw.sms.jsonUrl}")
    private String jsonUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    @Override
    public BaseJsonVo getMongateBalance() {
        // The value is the reply's balance entry as parsed.
        Map<String, Object> reply = post("get_balance", account(mwSMSConfig.getUserId(), mwSMSConfig.getPassword()));
        return isOk(reply) ? BaseJsonVo.success(reply.get("balance")) : error(reply);
    }

    @Override
    public BaseJsonVo send(String content, String mobile, String custid) {
        return send(content, mobile, custid, mwSMSConfig.getUserId(), mwSMSConfig.getPassword());
    }

    @Override
    public BaseJsonVo send(String content, String mobile, String custid, String smsAccount, String password) {
        return submit("single_send", content, mobile, custid, smsAccount, password);
    }

    @Override
    public BaseJsonVo batchSend(String content, String mobiles, String custid) {
        return submit("batch_send", content, mobiles, custid, mwSMSConfig.getUserId(), mwSMSConfig.getPassword());
    }

    @Override
    public BaseJsonVo send(MessageContentDTO message) {
        // Passes no custid, so submit leaves that key out.
        return send(message.getContent(), message.getMobile(), null);
    }

    private BaseJsonVo submit(String api, String content, String mobile, String custid, String userId, String password) {
        Map<String, Object> body = account(userId, password);
        body.put("mobile", mobile);
        try {
            // Content is URL-encoded as GBK bytes; mobile and custid go in unencoded.
            body.put("content", URLEncoder.encode(content, "GBK"));
        } catch (UnsupportedEncodingException e) {
            // Wraps the checked exception so callers of submit see no checked exception.
            throw new IllegalStateException(e);
        }
        if (custid != null) {
            body.put("custid", custid);
        }
        Map<String, Object> reply = post(api, body);
        logger.info("梦网{}:手机号[{}],结果[{}]", api, mobile, reply);
        // String.valueOf turns msgid into text, whatever type the gateway returns.
        return isOk(reply) ? BaseJsonVo.success(String.valueOf(reply.get("msgid"))) : error(reply);
    }

    private Map<String, Object> account(String userId, String password) {
        // One timestamp feeds both the hash and the timestamp field, so the gateway can recompute
        // pwd from the same value. The pattern gives ten digits from month to second, with no
        // year.
        String timestamp = DateUtils.now("MMddHHmmss");
        // LinkedHashMap keeps userid, pwd and timestamp first in the JSON, in that order.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userid", userId);
        // userId must be non-null here. For example, userid ab12 is hashed as AB12, then eight
        // zeros, then the password, then the timestamp.
        body.put("pwd", MD5.sign(userId.toUpperCase() + "00000000" + password + timestamp));
        body.put("timestamp", timestamp);
        return body;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String api, Map<String, Object> body) {
        try {
            return restTemplate.postForObject(jsonUrl + api, body, Map.class);
        } catch (RestClientException e) {
            logger.error("梦网{}调用失败", api, e);
            return null;
        }
    }

    private static boolean isOk(Map<String, Object> reply) {
        // Success requires result to parse as the Integer 0; the text "0" would not match.
        return reply != null && Integer.valueOf(0).equals(reply.get("result"));
    }

    private static BaseJsonVo error(Map<String, Object> reply) {
        if (reply == null) {
            return BaseJsonVo.error("梦网短信接口调用失败");
        }
        BaseJsonVo vo = BaseJsonVo.error(String.valueOf(reply.get("desc")));
        // error_code carries the gateway's raw result code next to its desc text.
        vo.setError_code(reply.get("result"));
        return vo;
    }
}
