/*
 * Paged template listings. Both calls return the gateway reply untyped; in MWIntellectServiceImpl
 * that reply is a nested map.
 */
package cc.mirifen.sms.service;

import cc.mirifen.sms.service.impl.MW.PrivateTemplateQueryDo;
import cc.mirifen.sms.service.impl.MW.PublicTemplateQueryDo;

/**
 * 梦网智能短信：模板列表
 */
public interface IMWTemplateManageService {
    Object getPublicTemplatesList(PublicTemplateQueryDo publicTemplateQueryDo);

    Object getMyTemplatesList(PrivateTemplateQueryDo privateTemplateQueryDo);
}
