/*
 * Supplies the Feign Hystrix fallback for MallCashInvoke, the mall client that sends cash tickets
 * and filters messages. When a call fails, create returns a replacement client in which each
 * method throws a RuntimeException saying the mall service could not be reached. The cause passed
 * in is not used.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.mall;

import cc.mirifen.baseservice.service.apiinvoke.mall.MallCashInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class CashFallback implements FallbackFactory<MallCashInvoke> {
    @Override
    public MallCashInvoke create(Throwable throwable) {
        return new MallCashInvoke() {
            // No ticket is issued and no log is written while the mall is down, whatever
            // isSendMessage and writeLog say. The call ends in the exception.
            @Override
            public BaseJsonVo sendCashticket(String customerId, String bindCode, double amount, String versionDetailId, Integer platFormId, boolean isSendMessage, boolean writeLog) {
                throw new RuntimeException("商城服务调不通了");
            }

            @Override
            public BaseJsonVo sendCashticketMq(String customerId, String bindCode, String versionDetailId, Integer platFormId, boolean isSendMessage, boolean writeLog) {
                throw new RuntimeException("商城服务调不通了");
            }

            @Override
            public BaseJsonVo<String> filter(Integer messageType, String phones, String customerIds, String openIds, String content) {
                throw new RuntimeException("商城服务调不通了");
            }
        };
    }
}
