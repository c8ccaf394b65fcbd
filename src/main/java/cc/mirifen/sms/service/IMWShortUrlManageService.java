package cc.mirifen.sms.service;

import cc.mirifen.sms.service.impl.MW.ShortUrlBO;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * 梦网智能短信：短链申请
 */
public interface IMWShortUrlManageService {
    /** 返回 {data:{paramList:[{custFlag,aimUrl}]}} */
    JSONObject applyAimUrl(ShortUrlBO shortUrlBO) throws IOException, InvalidKeySpecException, NoSuchAlgorithmException;
}
