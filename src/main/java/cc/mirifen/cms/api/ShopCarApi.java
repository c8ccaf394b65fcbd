package cc.mirifen.cms.api;

/**
 * cms 购物车客户接口（本服务未调用其方法）
 */
public interface ShopCarApi {
}
