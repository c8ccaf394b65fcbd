/*
 * Posts every intelligent-SMS request through one helper: the query object is flattened to a map,
 * the configured userid is added, and the map goes to aimUrl + api name. Ability and short-URL
 * replies are wrapped in a JSONObject, while template lists are returned as the raw map.
 */
package cc.mirifen.sms.service.impl;

import cc.mirifen.baseservice.config.MWSMSConfig;
import cc.mirifen.sms.service.IMWIntellectManageService;
import cc.mirifen.sms.service.IMWShortUrlManageService;
import cc.mirifen.sms.service.IMWTemplateManageService;
import cc.mirifen.sms.service.impl.MW.IntellectQueryDo;
import cc.mirifen.sms.service.impl.MW.PrivateTemplateQueryDo;
import cc.mirifen.sms.service.impl.MW.PublicTemplateQueryDo;
import cc.mirifen.sms.service.impl.MW.ShortUrlBO;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 梦网智能短信（设置 mw.aim.url）：能力查询、短链申请、模板列表。
 * 应答以 java.util 的 Map/List 嵌套交回（SmsMessage 按 HashMap/ArrayList 读取）。
 */
@Service
public class MWIntellectServiceImpl implements IMWIntellectManageService, IMWShortUrlManageService, IMWTemplateManageService {

    @Autowired
    private MWSMSConfig mwSMSConfig;

    @Value("${mw.aim.url}")
    private String aimUrl;

    /**
     * All calls share both clients; RestTemplate and ObjectMapper are thread-safe once configured.
     */
    private final RestTemplate restTemplate = new RestTemplate();
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public JSONObject queryAimAbility(IntellectQueryDo intellectQueryDo) {
        return new JSONObject(post("ability", intellectQueryDo));
    }

    @Override
    public JSONObject applyAimUrl(ShortUrlBO shortUrlBO) {
        return new JSONObject(post("shortUrl", shortUrlBO));
    }

    @Override
    public Object getPublicTemplatesList(PublicTemplateQueryDo publicTemplateQueryDo) {
        return post("publicTemplates", publicTemplateQueryDo);
    }

    @Override
    public Object getMyTemplatesList(PrivateTemplateQueryDo privateTemplateQueryDo) {
        return post("myTemplates", privateTemplateQueryDo);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String api, Object query) {
        // Jackson turns the bean's properties into top-level keys such as pageNum and pageSize.
        // userid is put afterwards, so it replaces any userid the query carried.
        Map<String, Object> body = objectMapper.convertValue(query, Map.class);
        body.put("userid", mwSMSConfig.getUserId());
        // aimUrl is joined to the api name with no separator, so aimUrl must end in one.
        return restTemplate.postForObject(aimUrl + api, body, Map.class);
    }
}
