package cc.mirifen.baseservice.service.apiinvoke.mall;

import cc.mirifen.baseservice.service.apiinvoke.fallback.mall.CustomerMessageFallback;
import cc.mirifen.mallapi.api.CustomerMessageApi;

import org.springframework.cloud.netflix.feign.FeignClient;

/**
 * All endpoints come from CustomerMessageApi. The empty url leaves resolution to the service name
 * mirifen-mall.
 */
@FeignClient(value = "mirifen-mall", url = "", fallbackFactory = CustomerMessageFallback.class)
public interface CustomerMessageInvoke extends CustomerMessageApi{
}
