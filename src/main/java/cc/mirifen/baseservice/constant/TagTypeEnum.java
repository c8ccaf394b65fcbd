/*
 * Tag type codes 1 to 11, running from follow status through coupon, cart, purchase, payment-time,
 * membership and interaction tags. Unlike the other enums in these constants it has no JsonFormat
 * or getList, so Jackson writes a bare constant name.
 */
package cc.mirifen.baseservice.constant;

/**
 * 标签类型，与 tag_N 规则对应
 */
public enum TagTypeEnum {
    SUBSCRIPT(1, "关注"),
    PICKUP_ORDER(2, "提货券"),
    CASH(3, "优惠券"),
    CASH_BATCH(4, "优惠券批次"),
    CASH_END_TIME(5, "优惠券截止日期"),
    CASH_USE_STATUS(6, "优惠券使用状态"),
    SHOP_CAR(7, "购物车"),
    PRODUCT(8, "购买产品品类"),
    ORDER_PAY_TIME(9, "支付时间"),
    VIP_LEVEL(10, "会员等级"),
    INTERACTION(11, "互动"),
    ;

    private int value;
    private String name;

    TagTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Null or an unknown code such as 12 returns an empty string.
     */
    public static String getName(Integer value) {
        for (TagTypeEnum rs : TagTypeEnum.values()) {
            if (value != null && rs.getValue() == value) {
                return rs.getName();
            }
        }
        return "";
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
