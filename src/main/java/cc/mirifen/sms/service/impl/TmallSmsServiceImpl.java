/*
 * Sends one template SMS for a marketplace order. It lists platforms with status Y from csms and
 * picks the first one that has a non-empty token and a shopCode matching the configured one. That
 * shop's credentials go to tmallInvoke.batchSend together with the order number, oaid and JSON
 * content, and its result is returned.
 */
package cc.mirifen.sms.service.impl;

import cc.mirifen.baseservice.exception.ChannelException;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.service.apiinvoke.csms.CsmsInvoke;
import cc.mirifen.baseservice.service.apiinvoke.tmall.TmallInvoke;
import cc.mirifen.csmsapi.dto.refund.PlatformDTO;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 天猫订单短信（聚石塔）：店铺凭证取自 csms，按订单号与 oaid 发送模板短信，短链作为模板参数 url
 */
@Service
public class TmallSmsServiceImpl {
    private static final Logger logger = LoggerFactory.getLogger(TmallSmsServiceImpl.class);

    @Autowired
    private CsmsInvoke csmsInvoke;

    @Autowired
    private TmallInvoke tmallInvoke;

    @Value("${tmall.shopCode}")
    private String shopCode;

    @Value("${tmall.signName}")
    private String signName;

    public BaseJsonVo send(MessageContentDTO message) throws ChannelException {
        PlatformDTO query = new PlatformDTO();
        query.setStatus("Y");
        List<PlatformDTO> shops = csmsInvoke.listPlatformInfo(query).getValue();
        // A null list is treated as empty, which leads to the no-shop error.
        for (PlatformDTO shop : shops == null ? Collections.<PlatformDTO>emptyList() : shops) {
            // Only the first matching shop is used; the loop returns before reaching any later
            // match.
            if (StringUtils.isNotEmpty(shop.getShopToken()) && shopCode.equals(shop.getShopCode())) {
                // The content is a one-key JSON object that maps url to the message's short URL.
                String content = JsonUtils.toJson(Collections.singletonMap("url", message.getShortUrl()), false);
                logger.info("天猫订单短信:订单[{}],模板[{}],内容[{}]", message.getTmallOrderNo(), message.getTmallTemplateCode(), content);
                // A fresh id from RandomUtils is generated on each call and passed as the last
                // argument.
                return tmallInvoke.batchSend(signName, message.getTmallTemplateCode(), message.getTmallOrderNo(), message.getTmallOaid(),
                        shop.getShopSecret(), shop.getShopToken(), shop.getShopKey(), shop.getShopId(), shop.getLastUpdateTime(),
                        shop.getPlatformName(), content, RandomUtils.generateStrId());
            }
        }
        // Reached when no listed shop has both a token and the configured shopCode.
        return BaseJsonVo.error("没有可用的天猫店铺");
    }
}
