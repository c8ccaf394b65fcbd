/*
 * Supplies the Feign Hystrix fallback for CustomerMessageInvoke, the mall client that sends
 * customer messages. When a call fails, create returns a replacement client whose methods throw a
 * RuntimeException saying the mall service could not be reached. The throwable given to create is
 * ignored.
 */
package cc.mirifen.baseservice.service.apiinvoke.fallback.mall;

import cc.mirifen.baseservice.service.apiinvoke.mall.CustomerMessageInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.mallapi.dto.CustomerMessageDTO;

import feign.hystrix.FallbackFactory;

import java.util.LinkedHashMap;

import org.springframework.stereotype.Component;

@Component
public class CustomerMessageFallback implements FallbackFactory<CustomerMessageInvoke> {
    @Override
    public CustomerMessageInvoke create(Throwable throwable) {
        // All three sendCustomerMessage overloads, whether given a DTO, ids or a parameter map,
        // throw the same exception. Nothing is sent or queued.
        return new CustomerMessageInvoke() {
            public BaseJsonVo sendCustomerMessage(CustomerMessageDTO customerMessageDTO) {
                throw new RuntimeException("商城服务调不通了");
            }

            @Override
            public BaseJsonVo sendCustomerMessage(String id, String customerId, int platformId, Integer templateId) {
                throw new RuntimeException("商城服务调不通了");
            }

            public BaseJsonVo sendCustomerMessage(String customerId, int messageType, Integer action, LinkedHashMap<String, String> linkedHashMap) {
                throw new RuntimeException("商城服务调不通了");
            }
        };
    }
}
