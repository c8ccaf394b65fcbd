/*
 * Thin REST wrappers under /intellect sit over the SMS module's template, intelligent-message and
 * short-URL services. Each one wraps the service result in a success BaseJsonVo. Unlike the
 * favorite, feedback and media controllers, it extends BaseController and never looks up a current
 * user. Query objects are bound straight from request parameters and passed to the service
 * unchanged. Only the short-URL endpoint does its own work: it decodes and parses its input first.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.IMWIntellectManageService;
import cc.mirifen.sms.service.IMWShortUrlManageService;
import cc.mirifen.sms.service.IMWTemplateManageService;
import cc.mirifen.sms.service.impl.MW.IntellectQueryDo;
import cc.mirifen.sms.service.impl.MW.PrivateTemplateQueryDo;
import cc.mirifen.sms.service.impl.MW.PublicTemplateQueryDo;
import cc.mirifen.sms.service.impl.MW.ShortUrlBO;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 梦网智能短信-controller
 */
@RestController
@RequestMapping("/intellect")
public class IntellectMessageController extends BaseController{

    @Autowired
    private IMWTemplateManageService templateManageService;

    @Autowired
    private IMWIntellectManageService intellectManageService;

    @Autowired
    private IMWShortUrlManageService shortUrlManageService;


    @RequestMapping("/getPublicTemplatesList")
    public BaseJsonVo getPublicTemplatesList(PublicTemplateQueryDo publicTemplateQueryDo) {
        return BaseJsonVo.success(templateManageService.getPublicTemplatesList(publicTemplateQueryDo));
    }

    @RequestMapping("/getMyTemplatesList")
    public BaseJsonVo getMyTemplatesList(PrivateTemplateQueryDo privateTemplateQueryDo) {
        return BaseJsonVo.success(templateManageService.getMyTemplatesList(privateTemplateQueryDo));
    }

    @RequestMapping("/queryAimAbility")
    public BaseJsonVo queryAimAbility(IntellectQueryDo intellectQueryDo) {
        return BaseJsonVo.success(intellectManageService.queryAimAbility(intellectQueryDo));
    }

    @RequestMapping("/getShortUrl")
    public BaseJsonVo getShortUrl(String shortUrlBOItem) throws IOException, InvalidKeySpecException, NoSuchAlgorithmException {
        // The parameter arrives as URL-encoded JSON. It is decoded as UTF-8, so "%7B%7D" becomes
        // "{}", and is then parsed into a ShortUrlBO. Decoding and parsing errors are not caught
        // here and propagate as exceptions.
        shortUrlBOItem = URLDecoder.decode(shortUrlBOItem,"utf-8");
        ShortUrlBO shortUrlBO = JsonUtils.fromJson(shortUrlBOItem, ShortUrlBO.class);
        // The result of applyAimUrl is wrapped as a success whatever it contains.
        return BaseJsonVo.success(shortUrlManageService.applyAimUrl(shortUrlBO));
    }
}
