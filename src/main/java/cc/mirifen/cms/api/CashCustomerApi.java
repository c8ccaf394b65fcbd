package cc.mirifen.cms.api;

/**
 * cms 优惠券客户接口（本服务未调用其方法）
 */
public interface CashCustomerApi {
}
