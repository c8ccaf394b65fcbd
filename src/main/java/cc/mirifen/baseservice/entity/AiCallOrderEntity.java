/*
 * Holds one order's data for outbound-contact tracking as a mutable, serializable bean. It carries
 * the order's identifiers and buyer identifiers, its timeline dates, several integer status
 * markers, and per-stage SMS and call attempt slots, each slot being a time plus an integer
 * result. Values go in and out only through per-field setters and getters: string setters trim,
 * and every other setter stores exactly what it is given. equals and hashCode read every field
 * through the getters in the same order, and toString prints them all. accessPrimaryKeyName and
 * accessPrimaryKeyValue expose orderNo as the record's key, by name and by value.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * There is no explicit constructor, so a new instance starts with every field null and nothing is
 * validated at any point. A partly filled object is a normal state, and any consumer must cope
 * with null in any field. All instance fields are String, Integer or Date, which are themselves
 * Serializable, so default Java serialization covers the whole object.
 */
public class AiCallOrderEntity implements Serializable {
    /**
     * 原单号
     */
    private String orderNo;

    /**
     * 主单号
     */
    private Integer orderMainNo;

    /**
     * 平台code
     */
    private String shopCode;

    /**
     * 平台id
     */
    private String shopId;

    /**
     * 买家id
     */
    private String buyerId;

    /**
     * 微信用户id
     */
    private String wechatCustomerId;

    /**
     * 天猫oaid
     */
    private String tmallOaid;

    /**
     * 全域用户id
     */
    private String globalCustomerId;

    /**
     * 收件人名字
     */
    private String consigneeName;

    /**
     * 收件人手机号
     */
    private String consigneeMobile;

    /**
     * 手机号解密时间
     */
    private Date decodeMobileTime;

    /**
     * 下单时间
     */
    private Date createTime;

    /**
     * 真正拣货时间
     */
    private Date realPickupTime;

    /**
     * 确认收货时间
     */
    private Date confirmTime;

    /**
     * Nullable Integer with no range or meaning enforced here. The setter stores it unchanged, and
     * equals, hashCode and toString include it like every other field.
     */
    private Integer orderIsCw;

    /**
     * 订单品类
     */
    private String orderProductClass;

    /**
     * 是否复购单
     */
    private Integer isRepurchase;

    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 订单子类型
     */
    private Integer orderSonType;

    /**
     * 手机号客户是否已外呼过
     */
    private Integer mobileCustomHasCalled;

    /**
     * Stays null until setCustomerIsQw is called, because no default is assigned. A null here
     * still takes part in equality and matches only another null.
     */
    private Integer customerIsQw;

    /**
     * 客户是否黑名单
     */
    private Integer customerIsBlack;

    /**
     * 是否取消
     */
    private Integer isCalcel;

    /**
     * 取消原因
     */
    private String cancelReason;

    /**
     * 同步时间
     */
    private Date syncTime;

    /**
     * 奶卡-第一次短信触达时间
     */
    private Date milkSmsTime1;

    /**
     * 奶卡-第一次短信触达结果
     */
    private Integer milkSmsResult1;

    /**
     * 奶卡-第一次外呼时间
     */
    private Date milkCallTime1;

    /**
     * 奶卡-第一次外呼结果
     */
    private Integer milkCallResult1;

    /**
     * 奶卡-第二次短信触达时间
     */
    private Date milkSmsTime2;

    /**
     * 奶卡-第二次短信触达结果
     */
    private Integer milkSmsResult2;

    /**
     * 奶卡-第二次外呼时间
     */
    private Date milkCallTime2;

    /**
     * 奶卡-第二次外呼结果
     */
    private Integer milkCallResult2;

    /**
     * 奶卡-第三次短信触达时间
     */
    private Date milkSmsTime3;

    /**
     * 奶卡-第三次短信触达结果
     */
    private Integer milkSmsResult3;

    /**
     * 奶卡-第三次外呼时间
     */
    private Date milkCallTime3;

    /**
     * 奶卡-第三次外呼结果
     */
    private Integer milkCallResult3;

    /**
     * 奶卡-第4次短信触达时间
     */
    private Date milkSmsTime4;

    /**
     * 奶卡-第四次短信触达结果
     */
    private Integer milkSmsResult4;

    /**
     * 奶卡-第四次外呼时间
     */
    private Date milkCallTime4;

    /**
     * 奶卡-第4次外呼结果
     */
    private Integer milkCallResult4;

    /**
     * 多件-冷淡-第一次短信触达时间
     */
    private Date multiBuyColdSmsTime1;

    /**
     * 多件-冷淡-第一次短信触达结果
     */
    private Integer multiBuyColdSmsResult1;

    /**
     * 多件-冷淡-第一次外呼时间
     */
    private Date multiBuyColdCallTime1;

    /**
     * 多件-冷淡-第一次外呼结果
     */
    private Integer multiBuyColdCallResult1;

    /**
     * 多件-冷淡-第二次短信触达时间
     */
    private Date multiBuyColdSmsTime2;

    /**
     * 多件-冷淡-第二次短信触达结果
     */
    private Integer multiBuyColdSmsResult2;

    /**
     * 多件-冷淡-第二次外呼时间
     */
    private Date multiBuyColdCallTime2;

    /**
     * 多件-冷淡-第二次外呼结果
     */
    private Integer multiBuyColdCallResult2;

    /**
     * 多件-正常-第一次短信触达时间
     */
    private Date multiBuyNormalSmsTime1;

    /**
     * 多件-正常-第一次短信触达结果
     */
    private Integer multiBuyNormalSmsResult1;

    /**
     * 多件-正常-第一次外呼时间
     */
    private Date multiBuyNormalCallTime1;

    /**
     * 多件-正常-第一次外呼结果
     */
    private Integer multiBuyNormalCallResult1;

    /**
     * 多件-正常-第二次短信触达时间
     */
    private Date multiBuyNormalSmsTime2;

    /**
     * 多件-正常-第二次短信触达结果
     */
    private Integer multiBuyNormalSmsResult2;

    /**
     * 多件-正常-第二次外呼时间
     */
    private Date multiBuyNormalCallTime2;

    /**
     * 多件-正常-第二次外呼结果
     */
    private Integer multiBuyNormalCallResult2;

    /**
     * 下单后-第一次短信触达时间
     */
    private Date createSmsTime1;

    /**
     * 下单后-第一次短信触达结果
     */
    private Integer createSmsResult1;

    /**
     * 下单后-第一次外呼时间
     */
    private Date createCallTime1;

    /**
     * 下单后-第一次外呼结果
     */
    private Integer createCallResult1;

    /**
     * 下单后-第二次短信触达时间
     */
    private Date createSmsTime2;

    /**
     * 下单后-第二次短信触达结果
     */
    private Integer createSmsResult2;

    /**
     * 下单后-第二次外呼时间
     */
    private Date createCallTime2;

    /**
     * 下单后-第二次外呼结果
     */
    private Integer createCallResult2;

    /**
     * 下单后-第3次短信触达时间
     */
    private Date createSmsTime3;

    /**
     * 下单后-第3次短信触达结果
     */
    private Integer createSmsResult3;

    /**
     * 下单后-第3次外呼时间
     */
    private Date createCallTime3;

    /**
     * 下单后-第3次外呼结果
     */
    private Integer createCallResult3;

    /**
     * 下单后-第4次短信触达时间
     */
    private Date createSmsTime4;

    /**
     * 下单后-第4次短信触达结果
     */
    private Integer createSmsResult4;

    /**
     * 下单后-第4次外呼时间
     */
    private Date createCallTime4;

    /**
     * 下单后-第4次外呼结果
     */
    private Integer createCallResult4;

    /**
     * 拣货-第一次短信触达时间
     */
    private Date pickupSmsTime1;

    /**
     * 拣货-第一次短信触达结果
     */
    private Integer pickupSmsResult1;

    /**
     * 拣货-第一次外呼时间
     */
    private Date pickupCallTime1;

    /**
     * 拣货-第一次外呼结果
     */
    private Integer pickupCallResult1;

    /**
     * 拣货-第二次短信触达时间
     */
    private Date pickupSmsTime2;

    /**
     * 拣货-第二次短信触达结果
     */
    private Integer pickupSmsResult2;

    /**
     * 拣货-第二次外呼时间
     */
    private Date pickupCallTime2;

    /**
     * 拣货-第二次外呼结果
     */
    private Integer pickupCallResult2;

    /**
     * 拣货-第3次短信触达时间
     */
    private Date pickupSmsTime3;

    /**
     * 拣货-第3次短信触达结果
     */
    private Integer pickupSmsResult3;

    /**
     * 拣货-第3次外呼时间
     */
    private Date pickupCallTime3;

    /**
     * 拣货-第3次外呼结果
     */
    private Integer pickupCallResult3;

    /**
     * 拣货-第4次短信触达时间
     */
    private Date pickupSmsTime4;

    /**
     * 拣货-第4次短信触达结果
     */
    private Integer pickupSmsResult4;

    /**
     * 拣货-第4次外呼时间
     */
    private Date pickupCallTime4;

    /**
     * 拣货-第4次外呼结果
     */
    private Integer pickupCallResult4;

    /**
     * 收货后-第一次短信触达时间
     */
    private Date confirmSmsTime1;

    /**
     * 收货后-第一次短信触达结果
     */
    private Integer confirmSmsResult1;

    /**
     * 收货后-第一次外呼时间
     */
    private Date confirmCallTime1;

    /**
     * 收货后-第一次外呼结果
     */
    private Integer confirmCallResult1;

    /**
     * 收货后-第二次短信触达时间
     */
    private Date confirmSmsTime2;

    /**
     * 收货后-第二次短信触达结果
     */
    private Integer confirmSmsResult2;

    /**
     * 收货后-第二次外呼时间
     */
    private Date confirmCallTime2;

    /**
     * 收货后-第二次外呼结果
     */
    private Integer confirmCallResult2;

    /**
     * 收货后-第3次短信触达时间
     */
    private Date confirmSmsTime3;

    /**
     * 收货后-第3次短信触达结果
     */
    private Integer confirmSmsResult3;

    /**
     * 收货后-第3次外呼时间
     */
    private Date confirmCallTime3;

    /**
     * 收货后-第3次外呼结果
     */
    private Integer confirmCallResult3;

    /**
     * 收货后-第4次短信触达时间
     */
    private Date confirmSmsTime4;

    /**
     * 收货后-第4次短信触达结果
     */
    private Integer confirmSmsResult4;

    /**
     * 收货后-第4次外呼时间
     */
    private Date confirmCallTime4;

    /**
     * 收货后-第4次外呼结果
     */
    private Integer confirmCallResult4;

    /**
     * 多件冷淡单-应外呼时间
     */
    private Date multiColdShouldCallTime;

    /**
     * 多件正常单-应外呼时间
     */
    private Date multiNomalShouldCallTime;

    /**
     * 拣货中单-应外呼时间
     */
    private Date pickupShouldCallTime;

    /**
     * 确认收货单-应外呼时间
     */
    private Date confirmShouldCallTime;

    /**
     * Fixed serialization version. Changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException. If it is kept while fields are added, those new
     * fields come back null when older streams are read.
     */
    private static final long serialVersionUID = 1607024355L;

    /**
     * Returns the trimmed value the setter stored, or null when none was set.
     * accessPrimaryKeyValue hands out this same value.
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Strips leading and trailing whitespace and keeps null as null. For example, "  A100 " is
     * stored as "A100". A string of only spaces becomes an empty string rather than null, so a
     * check for a missing key has to test both cases.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo == null ? null : orderNo.trim();
    }

    /**
     * Held as an Integer, unlike the String orderNo, with no trimming or conversion. A number
     * outside the int range cannot be held here and must be dealt with before this setter is
     * called.
     */
    public Integer getOrderMainNo() {
        return orderMainNo;
    }

    public void setOrderMainNo(Integer orderMainNo) {
        this.orderMainNo = orderMainNo;
    }

    /**
     * Returns whatever the trimming setter last stored, so it never has surrounding spaces.
     */
    public String getShopCode() {
        return shopCode;
    }

    /**
     * Uses the same null-preserving trim as the other string setters. Two values that differ only
     * by surrounding spaces become identical once set, and then compare equal in equals.
     */
    public void setShopCode(String shopCode) {
        this.shopCode = shopCode == null ? null : shopCode.trim();
    }

    public String getShopId() {
        return shopId;
    }

    /**
     * Trimmed independently of shopCode. Nothing links the two, and equals requires each to match
     * separately.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId == null ? null : shopId.trim();
    }

    public String getBuyerId() {
        return buyerId;
    }

    /**
     * String.trim removes only characters up to U+0020 at the ends. Inner spaces survive, so "a b"
     * stays "a b".
     */
    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId == null ? null : buyerId.trim();
    }

    public String getWechatCustomerId() {
        return wechatCustomerId;
    }

    /**
     * This is one of several customer identifiers held side by side. None is derived from another
     * here, so setting this one never fills in or clears buyerId, tmallOaid or globalCustomerId.
     */
    public void setWechatCustomerId(String wechatCustomerId) {
        this.wechatCustomerId = wechatCustomerId == null ? null : wechatCustomerId.trim();
    }

    public String getTmallOaid() {
        return tmallOaid;
    }

    /**
     * Trimmed like the other identifiers, with no format or length check on the content.
     */
    public void setTmallOaid(String tmallOaid) {
        this.tmallOaid = tmallOaid == null ? null : tmallOaid.trim();
    }

    public String getGlobalCustomerId() {
        return globalCustomerId;
    }

    /**
     * Set independently of the other customer identifiers, and it takes part in equals on its own.
     */
    public void setGlobalCustomerId(String globalCustomerId) {
        this.globalCustomerId = globalCustomerId == null ? null : globalCustomerId.trim();
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    /**
     * String.trim does not strip the full-width space U+3000 or other Unicode spaces. A name
     * padded with such characters keeps them, and it will then not equal the same name padded with
     * ASCII spaces.
     */
    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName == null ? null : consigneeName.trim();
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    /**
     * Kept as text after trimming, so a leading '+' or inner dashes stay exactly as given, and no
     * digit check runs. decodeMobileTime is a separate field that this setter does not touch.
     */
    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile == null ? null : consigneeMobile.trim();
    }

    /**
     * Returns the stored Date object itself rather than a copy. Calling setTime on the returned
     * value changes this entity's state, including its hash.
     */
    public Date getDecodeMobileTime() {
        return decodeMobileTime;
    }

    /**
     * Keeps the caller's Date reference as it is, as every Date setter here does. Changing that
     * Date object later also changes what this entity reports and what hashCode returns.
     */
    public void setDecodeMobileTime(Date decodeMobileTime) {
        this.decodeMobileTime = decodeMobileTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * No order among createTime, realPickupTime and confirmTime is checked. Any of them may be
     * null or out of sequence.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getRealPickupTime() {
        return realPickupTime;
    }

    /**
     * Stored independently of pickupShouldCallTime. Setting it does not schedule or move any
     * pickup-stage contact.
     */
    public void setRealPickupTime(Date realPickupTime) {
        this.realPickupTime = realPickupTime;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    /**
     * Stored independently of confirmShouldCallTime and the confirm-stage attempt slots.
     */
    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public Integer getOrderIsCw() {
        return orderIsCw;
    }

    /**
     * Any Integer, including null, is accepted and stored as is.
     */
    public void setOrderIsCw(Integer orderIsCw) {
        this.orderIsCw = orderIsCw;
    }

    public String getOrderProductClass() {
        return orderProductClass;
    }

    /**
     * Trimmed text rather than a numeric code, so classes that differ only in case or inner
     * spacing count as different values.
     */
    public void setOrderProductClass(String orderProductClass) {
        this.orderProductClass = orderProductClass == null ? null : orderProductClass.trim();
    }

    public Integer getIsRepurchase() {
        return isRepurchase;
    }

    /**
     * Integer rather than boolean, so null is a possible state next to any set value.
     * Integer.equals compares values, so two separately created Integers holding 1 compare equal.
     */
    public void setIsRepurchase(Integer isRepurchase) {
        this.isRepurchase = isRepurchase;
    }

    public Integer getOrderType() {
        return orderType;
    }

    /**
     * No list of allowed values is checked, and the setter stores the argument unchanged.
     */
    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getOrderSonType() {
        return orderSonType;
    }

    /**
     * Stored independently of orderType. The class does not check that the sub type fits the main
     * type.
     */
    public void setOrderSonType(Integer orderSonType) {
        this.orderSonType = orderSonType;
    }

    public Integer getMobileCustomHasCalled() {
        return mobileCustomHasCalled;
    }

    /**
     * Held per order, with no link to the attempt slots. Filling a call slot does not set this
     * marker.
     */
    public void setMobileCustomHasCalled(Integer mobileCustomHasCalled) {
        this.mobileCustomHasCalled = mobileCustomHasCalled;
    }

    public Integer getCustomerIsQw() {
        return customerIsQw;
    }

    /**
     * Stored as given. No conversion is applied, and no other field changes alongside it.
     */
    public void setCustomerIsQw(Integer customerIsQw) {
        this.customerIsQw = customerIsQw;
    }

    public Integer getCustomerIsBlack() {
        return customerIsBlack;
    }

    /**
     * Stored as given. Nothing in this class skips contact slots because of this value.
     */
    public void setCustomerIsBlack(Integer customerIsBlack) {
        this.customerIsBlack = customerIsBlack;
    }

    public Integer getIsCalcel() {
        return isCalcel;
    }

    /**
     * The cancellation marker and cancelReason are set separately. Setting one neither sets nor
     * clears the other.
     */
    public void setIsCalcel(Integer isCalcel) {
        this.isCalcel = isCalcel;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    /**
     * Trimmed like the other strings. A reason given with no cancellation marker is still
     * accepted.
     */
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason == null ? null : cancelReason.trim();
    }

    public Date getSyncTime() {
        return syncTime;
    }

    /**
     * syncTime takes part in equals like every other field. Two copies of the same order synced at
     * different times are therefore not equal.
     */
    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * The milk-card getters return the Date reference held by the entity, or null when that
     * attempt was never recorded.
     */
    public Date getMilkSmsTime1() {
        return milkSmsTime1;
    }

    /**
     * Starts the milk-card group, which has four rounds. Each round has four fields: SMS time, SMS
     * result, call time and call result. There is no method that writes a whole round, so
     * recording one takes four setter calls. This group has no should-call time field.
     */
    public void setMilkSmsTime1(Date milkSmsTime1) {
        this.milkSmsTime1 = milkSmsTime1;
    }

    /**
     * Returns the stored Integer as is. The meaning of a result code is not known to this class.
     */
    public Integer getMilkSmsResult1() {
        return milkSmsResult1;
    }

    /**
     * Result codes are plain Integers that are never interpreted here. A time may be set with a
     * null result, or the other way round.
     */
    public void setMilkSmsResult1(Integer milkSmsResult1) {
        this.milkSmsResult1 = milkSmsResult1;
    }

    public Date getMilkCallTime1() {
        return milkCallTime1;
    }

    /**
     * The call time is separate from the SMS time of the same round. Either one can be filled
     * without the other.
     */
    public void setMilkCallTime1(Date milkCallTime1) {
        this.milkCallTime1 = milkCallTime1;
    }

    public Integer getMilkCallResult1() {
        return milkCallResult1;
    }

    /**
     * Closes round one of the milk-card group. Nothing checks that round one is complete before
     * round two is written.
     */
    public void setMilkCallResult1(Integer milkCallResult1) {
        this.milkCallResult1 = milkCallResult1;
    }

    public Date getMilkSmsTime2() {
        return milkSmsTime2;
    }

    /**
     * Round two slots are independent of round one. For example, milkSmsTime2 may be set while
     * milkSmsTime1 is still null.
     */
    public void setMilkSmsTime2(Date milkSmsTime2) {
        this.milkSmsTime2 = milkSmsTime2;
    }

    public Integer getMilkSmsResult2() {
        return milkSmsResult2;
    }

    public void setMilkSmsResult2(Integer milkSmsResult2) {
        this.milkSmsResult2 = milkSmsResult2;
    }

    public Date getMilkCallTime2() {
        return milkCallTime2;
    }

    /**
     * Like the other call times, it is stored without any comparison to the round's SMS time.
     */
    public void setMilkCallTime2(Date milkCallTime2) {
        this.milkCallTime2 = milkCallTime2;
    }

    public Integer getMilkCallResult2() {
        return milkCallResult2;
    }

    public void setMilkCallResult2(Integer milkCallResult2) {
        this.milkCallResult2 = milkCallResult2;
    }

    public Date getMilkSmsTime3() {
        return milkSmsTime3;
    }

    /**
     * Round three follows the same four-field layout as the others. No count of completed rounds
     * is kept anywhere in the entity.
     */
    public void setMilkSmsTime3(Date milkSmsTime3) {
        this.milkSmsTime3 = milkSmsTime3;
    }

    public Integer getMilkSmsResult3() {
        return milkSmsResult3;
    }

    public void setMilkSmsResult3(Integer milkSmsResult3) {
        this.milkSmsResult3 = milkSmsResult3;
    }

    public Date getMilkCallTime3() {
        return milkCallTime3;
    }

    /**
     * Stored by reference. The caller should not mutate the Date afterwards if the entity sits in
     * a hash-based collection.
     */
    public void setMilkCallTime3(Date milkCallTime3) {
        this.milkCallTime3 = milkCallTime3;
    }

    public Integer getMilkCallResult3() {
        return milkCallResult3;
    }

    public void setMilkCallResult3(Integer milkCallResult3) {
        this.milkCallResult3 = milkCallResult3;
    }

    public Date getMilkSmsTime4() {
        return milkSmsTime4;
    }

    /**
     * Starts round four, the last milk-card round. A fifth attempt has no slot in this class.
     */
    public void setMilkSmsTime4(Date milkSmsTime4) {
        this.milkSmsTime4 = milkSmsTime4;
    }

    public Integer getMilkSmsResult4() {
        return milkSmsResult4;
    }

    public void setMilkSmsResult4(Integer milkSmsResult4) {
        this.milkSmsResult4 = milkSmsResult4;
    }

    public Date getMilkCallTime4() {
        return milkCallTime4;
    }

    public void setMilkCallTime4(Date milkCallTime4) {
        this.milkCallTime4 = milkCallTime4;
    }

    public Integer getMilkCallResult4() {
        return milkCallResult4;
    }

    /**
     * Last milk-card field. equals and hashCode compare it right before the cold multi-item
     * fields.
     */
    public void setMilkCallResult4(Integer milkCallResult4) {
        this.milkCallResult4 = milkCallResult4;
    }

    /**
     * Returns the first cold multi-item SMS time, or null when none was recorded.
     */
    public Date getMultiBuyColdSmsTime1() {
        return multiBuyColdSmsTime1;
    }

    /**
     * The cold multi-item group holds only two rounds, unlike the four rounds of the milk-card,
     * after-create, pickup and confirm groups. Its scheduled call time is kept in
     * multiColdShouldCallTime.
     */
    public void setMultiBuyColdSmsTime1(Date multiBuyColdSmsTime1) {
        this.multiBuyColdSmsTime1 = multiBuyColdSmsTime1;
    }

    public Integer getMultiBuyColdSmsResult1() {
        return multiBuyColdSmsResult1;
    }

    public void setMultiBuyColdSmsResult1(Integer multiBuyColdSmsResult1) {
        this.multiBuyColdSmsResult1 = multiBuyColdSmsResult1;
    }

    public Date getMultiBuyColdCallTime1() {
        return multiBuyColdCallTime1;
    }

    public void setMultiBuyColdCallTime1(Date multiBuyColdCallTime1) {
        this.multiBuyColdCallTime1 = multiBuyColdCallTime1;
    }

    public Integer getMultiBuyColdCallResult1() {
        return multiBuyColdCallResult1;
    }

    /**
     * Closes the first cold multi-item round. Setting it does not touch multiColdShouldCallTime.
     */
    public void setMultiBuyColdCallResult1(Integer multiBuyColdCallResult1) {
        this.multiBuyColdCallResult1 = multiBuyColdCallResult1;
    }

    public Date getMultiBuyColdSmsTime2() {
        return multiBuyColdSmsTime2;
    }

    /**
     * Second and final cold multi-item round, with the same four-field layout.
     */
    public void setMultiBuyColdSmsTime2(Date multiBuyColdSmsTime2) {
        this.multiBuyColdSmsTime2 = multiBuyColdSmsTime2;
    }

    public Integer getMultiBuyColdSmsResult2() {
        return multiBuyColdSmsResult2;
    }

    public void setMultiBuyColdSmsResult2(Integer multiBuyColdSmsResult2) {
        this.multiBuyColdSmsResult2 = multiBuyColdSmsResult2;
    }

    public Date getMultiBuyColdCallTime2() {
        return multiBuyColdCallTime2;
    }

    public void setMultiBuyColdCallTime2(Date multiBuyColdCallTime2) {
        this.multiBuyColdCallTime2 = multiBuyColdCallTime2;
    }

    public Integer getMultiBuyColdCallResult2() {
        return multiBuyColdCallResult2;
    }

    /**
     * Last cold multi-item field. Any attempt beyond two has no place to be stored.
     */
    public void setMultiBuyColdCallResult2(Integer multiBuyColdCallResult2) {
        this.multiBuyColdCallResult2 = multiBuyColdCallResult2;
    }

    /**
     * Returns the first normal multi-item SMS time, or null.
     */
    public Date getMultiBuyNormalSmsTime1() {
        return multiBuyNormalSmsTime1;
    }

    /**
     * The normal multi-item group also has two rounds. Its scheduled time lives in the field named
     * multiNomalShouldCallTime, and code that builds property names from strings must use that
     * exact name.
     */
    public void setMultiBuyNormalSmsTime1(Date multiBuyNormalSmsTime1) {
        this.multiBuyNormalSmsTime1 = multiBuyNormalSmsTime1;
    }

    public Integer getMultiBuyNormalSmsResult1() {
        return multiBuyNormalSmsResult1;
    }

    public void setMultiBuyNormalSmsResult1(Integer multiBuyNormalSmsResult1) {
        this.multiBuyNormalSmsResult1 = multiBuyNormalSmsResult1;
    }

    public Date getMultiBuyNormalCallTime1() {
        return multiBuyNormalCallTime1;
    }

    public void setMultiBuyNormalCallTime1(Date multiBuyNormalCallTime1) {
        this.multiBuyNormalCallTime1 = multiBuyNormalCallTime1;
    }

    public Integer getMultiBuyNormalCallResult1() {
        return multiBuyNormalCallResult1;
    }

    public void setMultiBuyNormalCallResult1(Integer multiBuyNormalCallResult1) {
        this.multiBuyNormalCallResult1 = multiBuyNormalCallResult1;
    }

    public Date getMultiBuyNormalSmsTime2() {
        return multiBuyNormalSmsTime2;
    }

    public void setMultiBuyNormalSmsTime2(Date multiBuyNormalSmsTime2) {
        this.multiBuyNormalSmsTime2 = multiBuyNormalSmsTime2;
    }

    public Integer getMultiBuyNormalSmsResult2() {
        return multiBuyNormalSmsResult2;
    }

    public void setMultiBuyNormalSmsResult2(Integer multiBuyNormalSmsResult2) {
        this.multiBuyNormalSmsResult2 = multiBuyNormalSmsResult2;
    }

    public Date getMultiBuyNormalCallTime2() {
        return multiBuyNormalCallTime2;
    }

    public void setMultiBuyNormalCallTime2(Date multiBuyNormalCallTime2) {
        this.multiBuyNormalCallTime2 = multiBuyNormalCallTime2;
    }

    public Integer getMultiBuyNormalCallResult2() {
        return multiBuyNormalCallResult2;
    }

    /**
     * Last normal multi-item field, and the end of the two-round groups.
     */
    public void setMultiBuyNormalCallResult2(Integer multiBuyNormalCallResult2) {
        this.multiBuyNormalCallResult2 = multiBuyNormalCallResult2;
    }

    /**
     * Returns the first after-create SMS time, or null.
     */
    public Date getCreateSmsTime1() {
        return createSmsTime1;
    }

    /**
     * The after-create group has four rounds. Unlike the pickup and confirm groups, it has no
     * should-call time field. createTime sits with the order timeline fields and is not changed
     * here.
     */
    public void setCreateSmsTime1(Date createSmsTime1) {
        this.createSmsTime1 = createSmsTime1;
    }

    public Integer getCreateSmsResult1() {
        return createSmsResult1;
    }

    public void setCreateSmsResult1(Integer createSmsResult1) {
        this.createSmsResult1 = createSmsResult1;
    }

    public Date getCreateCallTime1() {
        return createCallTime1;
    }

    public void setCreateCallTime1(Date createCallTime1) {
        this.createCallTime1 = createCallTime1;
    }

    public Integer getCreateCallResult1() {
        return createCallResult1;
    }

    public void setCreateCallResult1(Integer createCallResult1) {
        this.createCallResult1 = createCallResult1;
    }

    public Date getCreateSmsTime2() {
        return createSmsTime2;
    }

    /**
     * Second after-create round. It is stored independently of round one, and no order among the
     * rounds is enforced.
     */
    public void setCreateSmsTime2(Date createSmsTime2) {
        this.createSmsTime2 = createSmsTime2;
    }

    public Integer getCreateSmsResult2() {
        return createSmsResult2;
    }

    public void setCreateSmsResult2(Integer createSmsResult2) {
        this.createSmsResult2 = createSmsResult2;
    }

    public Date getCreateCallTime2() {
        return createCallTime2;
    }

    public void setCreateCallTime2(Date createCallTime2) {
        this.createCallTime2 = createCallTime2;
    }

    public Integer getCreateCallResult2() {
        return createCallResult2;
    }

    public void setCreateCallResult2(Integer createCallResult2) {
        this.createCallResult2 = createCallResult2;
    }

    public Date getCreateSmsTime3() {
        return createSmsTime3;
    }

    /**
     * Third after-create round, with the same time and result pairs for SMS and call.
     */
    public void setCreateSmsTime3(Date createSmsTime3) {
        this.createSmsTime3 = createSmsTime3;
    }

    public Integer getCreateSmsResult3() {
        return createSmsResult3;
    }

    public void setCreateSmsResult3(Integer createSmsResult3) {
        this.createSmsResult3 = createSmsResult3;
    }

    public Date getCreateCallTime3() {
        return createCallTime3;
    }

    public void setCreateCallTime3(Date createCallTime3) {
        this.createCallTime3 = createCallTime3;
    }

    public Integer getCreateCallResult3() {
        return createCallResult3;
    }

    public void setCreateCallResult3(Integer createCallResult3) {
        this.createCallResult3 = createCallResult3;
    }

    public Date getCreateSmsTime4() {
        return createSmsTime4;
    }

    /**
     * Fourth and final after-create round.
     */
    public void setCreateSmsTime4(Date createSmsTime4) {
        this.createSmsTime4 = createSmsTime4;
    }

    public Integer getCreateSmsResult4() {
        return createSmsResult4;
    }

    public void setCreateSmsResult4(Integer createSmsResult4) {
        this.createSmsResult4 = createSmsResult4;
    }

    public Date getCreateCallTime4() {
        return createCallTime4;
    }

    public void setCreateCallTime4(Date createCallTime4) {
        this.createCallTime4 = createCallTime4;
    }

    public Integer getCreateCallResult4() {
        return createCallResult4;
    }

    /**
     * Last after-create field, compared right before the pickup group in equals.
     */
    public void setCreateCallResult4(Integer createCallResult4) {
        this.createCallResult4 = createCallResult4;
    }

    /**
     * Returns the first pickup-stage SMS time, or null.
     */
    public Date getPickupSmsTime1() {
        return pickupSmsTime1;
    }

    /**
     * The pickup group has four rounds, and its scheduled slot is pickupShouldCallTime.
     * realPickupTime is a separate timeline field that no attempt setter updates.
     */
    public void setPickupSmsTime1(Date pickupSmsTime1) {
        this.pickupSmsTime1 = pickupSmsTime1;
    }

    public Integer getPickupSmsResult1() {
        return pickupSmsResult1;
    }

    public void setPickupSmsResult1(Integer pickupSmsResult1) {
        this.pickupSmsResult1 = pickupSmsResult1;
    }

    public Date getPickupCallTime1() {
        return pickupCallTime1;
    }

    public void setPickupCallTime1(Date pickupCallTime1) {
        this.pickupCallTime1 = pickupCallTime1;
    }

    public Integer getPickupCallResult1() {
        return pickupCallResult1;
    }

    public void setPickupCallResult1(Integer pickupCallResult1) {
        this.pickupCallResult1 = pickupCallResult1;
    }

    public Date getPickupSmsTime2() {
        return pickupSmsTime2;
    }

    /**
     * Second pickup round, written independently of the first.
     */
    public void setPickupSmsTime2(Date pickupSmsTime2) {
        this.pickupSmsTime2 = pickupSmsTime2;
    }

    public Integer getPickupSmsResult2() {
        return pickupSmsResult2;
    }

    public void setPickupSmsResult2(Integer pickupSmsResult2) {
        this.pickupSmsResult2 = pickupSmsResult2;
    }

    public Date getPickupCallTime2() {
        return pickupCallTime2;
    }

    public void setPickupCallTime2(Date pickupCallTime2) {
        this.pickupCallTime2 = pickupCallTime2;
    }

    public Integer getPickupCallResult2() {
        return pickupCallResult2;
    }

    public void setPickupCallResult2(Integer pickupCallResult2) {
        this.pickupCallResult2 = pickupCallResult2;
    }

    public Date getPickupSmsTime3() {
        return pickupSmsTime3;
    }

    /**
     * Third pickup round. Times and results are stored without cross-checks.
     */
    public void setPickupSmsTime3(Date pickupSmsTime3) {
        this.pickupSmsTime3 = pickupSmsTime3;
    }

    public Integer getPickupSmsResult3() {
        return pickupSmsResult3;
    }

    public void setPickupSmsResult3(Integer pickupSmsResult3) {
        this.pickupSmsResult3 = pickupSmsResult3;
    }

    public Date getPickupCallTime3() {
        return pickupCallTime3;
    }

    public void setPickupCallTime3(Date pickupCallTime3) {
        this.pickupCallTime3 = pickupCallTime3;
    }

    public Integer getPickupCallResult3() {
        return pickupCallResult3;
    }

    public void setPickupCallResult3(Integer pickupCallResult3) {
        this.pickupCallResult3 = pickupCallResult3;
    }

    public Date getPickupSmsTime4() {
        return pickupSmsTime4;
    }

    /**
     * Fourth and final pickup round.
     */
    public void setPickupSmsTime4(Date pickupSmsTime4) {
        this.pickupSmsTime4 = pickupSmsTime4;
    }

    public Integer getPickupSmsResult4() {
        return pickupSmsResult4;
    }

    public void setPickupSmsResult4(Integer pickupSmsResult4) {
        this.pickupSmsResult4 = pickupSmsResult4;
    }

    public Date getPickupCallTime4() {
        return pickupCallTime4;
    }

    public void setPickupCallTime4(Date pickupCallTime4) {
        this.pickupCallTime4 = pickupCallTime4;
    }

    public Integer getPickupCallResult4() {
        return pickupCallResult4;
    }

    /**
     * Last pickup-stage field, followed by the confirm group.
     */
    public void setPickupCallResult4(Integer pickupCallResult4) {
        this.pickupCallResult4 = pickupCallResult4;
    }

    /**
     * Returns the first confirm-stage SMS time, or null.
     */
    public Date getConfirmSmsTime1() {
        return confirmSmsTime1;
    }

    /**
     * The confirm group has four rounds, and its scheduled slot is confirmShouldCallTime.
     * confirmTime is a separate timeline field that these setters leave untouched.
     */
    public void setConfirmSmsTime1(Date confirmSmsTime1) {
        this.confirmSmsTime1 = confirmSmsTime1;
    }

    public Integer getConfirmSmsResult1() {
        return confirmSmsResult1;
    }

    public void setConfirmSmsResult1(Integer confirmSmsResult1) {
        this.confirmSmsResult1 = confirmSmsResult1;
    }

    public Date getConfirmCallTime1() {
        return confirmCallTime1;
    }

    public void setConfirmCallTime1(Date confirmCallTime1) {
        this.confirmCallTime1 = confirmCallTime1;
    }

    public Integer getConfirmCallResult1() {
        return confirmCallResult1;
    }

    public void setConfirmCallResult1(Integer confirmCallResult1) {
        this.confirmCallResult1 = confirmCallResult1;
    }

    public Date getConfirmSmsTime2() {
        return confirmSmsTime2;
    }

    /**
     * Second confirm round. No check ties it to confirmTime or to round one.
     */
    public void setConfirmSmsTime2(Date confirmSmsTime2) {
        this.confirmSmsTime2 = confirmSmsTime2;
    }

    public Integer getConfirmSmsResult2() {
        return confirmSmsResult2;
    }

    public void setConfirmSmsResult2(Integer confirmSmsResult2) {
        this.confirmSmsResult2 = confirmSmsResult2;
    }

    public Date getConfirmCallTime2() {
        return confirmCallTime2;
    }

    public void setConfirmCallTime2(Date confirmCallTime2) {
        this.confirmCallTime2 = confirmCallTime2;
    }

    public Integer getConfirmCallResult2() {
        return confirmCallResult2;
    }

    public void setConfirmCallResult2(Integer confirmCallResult2) {
        this.confirmCallResult2 = confirmCallResult2;
    }

    public Date getConfirmSmsTime3() {
        return confirmSmsTime3;
    }

    /**
     * Third confirm round, using the same four-field layout.
     */
    public void setConfirmSmsTime3(Date confirmSmsTime3) {
        this.confirmSmsTime3 = confirmSmsTime3;
    }

    public Integer getConfirmSmsResult3() {
        return confirmSmsResult3;
    }

    public void setConfirmSmsResult3(Integer confirmSmsResult3) {
        this.confirmSmsResult3 = confirmSmsResult3;
    }

    public Date getConfirmCallTime3() {
        return confirmCallTime3;
    }

    public void setConfirmCallTime3(Date confirmCallTime3) {
        this.confirmCallTime3 = confirmCallTime3;
    }

    public Integer getConfirmCallResult3() {
        return confirmCallResult3;
    }

    public void setConfirmCallResult3(Integer confirmCallResult3) {
        this.confirmCallResult3 = confirmCallResult3;
    }

    public Date getConfirmSmsTime4() {
        return confirmSmsTime4;
    }

    /**
     * Fourth and final confirm round.
     */
    public void setConfirmSmsTime4(Date confirmSmsTime4) {
        this.confirmSmsTime4 = confirmSmsTime4;
    }

    public Integer getConfirmSmsResult4() {
        return confirmSmsResult4;
    }

    public void setConfirmSmsResult4(Integer confirmSmsResult4) {
        this.confirmSmsResult4 = confirmSmsResult4;
    }

    public Date getConfirmCallTime4() {
        return confirmCallTime4;
    }

    public void setConfirmCallTime4(Date confirmCallTime4) {
        this.confirmCallTime4 = confirmCallTime4;
    }

    public Integer getConfirmCallResult4() {
        return confirmCallResult4;
    }

    /**
     * Last of all the attempt slots. The scheduled-time fields come after it.
     */
    public void setConfirmCallResult4(Integer confirmCallResult4) {
        this.confirmCallResult4 = confirmCallResult4;
    }

    /**
     * Returns the cold multi-item scheduled time as stored. It is not recomputed from any other
     * field.
     */
    public Date getMultiColdShouldCallTime() {
        return multiColdShouldCallTime;
    }

    /**
     * Scheduled times are never derived here. For example, setting realPickupTime does not change
     * pickupShouldCallTime, so a caller that computes a schedule must set it explicitly.
     */
    public void setMultiColdShouldCallTime(Date multiColdShouldCallTime) {
        this.multiColdShouldCallTime = multiColdShouldCallTime;
    }

    public Date getMultiNomalShouldCallTime() {
        return multiNomalShouldCallTime;
    }

    /**
     * Holds the scheduled time for the normal multi-item group, under the name spelled this way
     * throughout the getters, equals, hashCode and toString.
     */
    public void setMultiNomalShouldCallTime(Date multiNomalShouldCallTime) {
        this.multiNomalShouldCallTime = multiNomalShouldCallTime;
    }

    public Date getPickupShouldCallTime() {
        return pickupShouldCallTime;
    }

    /**
     * Set independently of realPickupTime and of every pickup attempt slot.
     */
    public void setPickupShouldCallTime(Date pickupShouldCallTime) {
        this.pickupShouldCallTime = pickupShouldCallTime;
    }

    public Date getConfirmShouldCallTime() {
        return confirmShouldCallTime;
    }

    /**
     * Last field in equals, hashCode and toString order. Any field added later has to be added to
     * all three to stay consistent.
     */
    public void setConfirmShouldCallTime(Date confirmShouldCallTime) {
        this.confirmShouldCallTime = confirmShouldCallTime;
    }

    /**
     * Produces one single-line dump of the whole entity, with each field written as name=value in
     * declaration order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // getClass means a subclass prints its own simple name instead of AiCallOrderEntity.
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // Appends the overridden content hash, not the identity hash. Equal entities therefore
        // print the same Hash value, and the number changes whenever any field changes.
        sb.append("Hash = ").append(hashCode());
        // StringBuilder.append(Object) writes the text "null" for a null field. An empty trimmed
        // string prints nothing after the "=".
        sb.append(", orderNo=").append(orderNo);
        sb.append(", orderMainNo=").append(orderMainNo);
        sb.append(", shopCode=").append(shopCode);
        sb.append(", shopId=").append(shopId);
        sb.append(", buyerId=").append(buyerId);
        sb.append(", wechatCustomerId=").append(wechatCustomerId);
        sb.append(", tmallOaid=").append(tmallOaid);
        sb.append(", globalCustomerId=").append(globalCustomerId);
        sb.append(", consigneeName=").append(consigneeName);
        // Name and mobile are printed exactly as stored, with no masking applied by this method.
        sb.append(", consigneeMobile=").append(consigneeMobile);
        // Dates print through Date.toString, which formats them in the JVM's default time zone.
        sb.append(", decodeMobileTime=").append(decodeMobileTime);
        sb.append(", createTime=").append(createTime);
        sb.append(", realPickupTime=").append(realPickupTime);
        sb.append(", confirmTime=").append(confirmTime);
        // Integer fields print as their decimal value, or as "null".
        sb.append(", orderIsCw=").append(orderIsCw);
        sb.append(", orderProductClass=").append(orderProductClass);
        sb.append(", isRepurchase=").append(isRepurchase);
        sb.append(", orderType=").append(orderType);
        sb.append(", orderSonType=").append(orderSonType);
        sb.append(", mobileCustomHasCalled=").append(mobileCustomHasCalled);
        sb.append(", customerIsQw=").append(customerIsQw);
        sb.append(", customerIsBlack=").append(customerIsBlack);
        sb.append(", isCalcel=").append(isCalcel);
        sb.append(", cancelReason=").append(cancelReason);
        sb.append(", syncTime=").append(syncTime);
        // Attempt slots are printed round by round in the same order as in equals and hashCode.
        sb.append(", milkSmsTime1=").append(milkSmsTime1);
        sb.append(", milkSmsResult1=").append(milkSmsResult1);
        sb.append(", milkCallTime1=").append(milkCallTime1);
        sb.append(", milkCallResult1=").append(milkCallResult1);
        sb.append(", milkSmsTime2=").append(milkSmsTime2);
        sb.append(", milkSmsResult2=").append(milkSmsResult2);
        sb.append(", milkCallTime2=").append(milkCallTime2);
        sb.append(", milkCallResult2=").append(milkCallResult2);
        sb.append(", milkSmsTime3=").append(milkSmsTime3);
        sb.append(", milkSmsResult3=").append(milkSmsResult3);
        sb.append(", milkCallTime3=").append(milkCallTime3);
        sb.append(", milkCallResult3=").append(milkCallResult3);
        sb.append(", milkSmsTime4=").append(milkSmsTime4);
        sb.append(", milkSmsResult4=").append(milkSmsResult4);
        sb.append(", milkCallTime4=").append(milkCallTime4);
        sb.append(", milkCallResult4=").append(milkCallResult4);
        sb.append(", multiBuyColdSmsTime1=").append(multiBuyColdSmsTime1);
        sb.append(", multiBuyColdSmsResult1=").append(multiBuyColdSmsResult1);
        sb.append(", multiBuyColdCallTime1=").append(multiBuyColdCallTime1);
        sb.append(", multiBuyColdCallResult1=").append(multiBuyColdCallResult1);
        sb.append(", multiBuyColdSmsTime2=").append(multiBuyColdSmsTime2);
        sb.append(", multiBuyColdSmsResult2=").append(multiBuyColdSmsResult2);
        sb.append(", multiBuyColdCallTime2=").append(multiBuyColdCallTime2);
        sb.append(", multiBuyColdCallResult2=").append(multiBuyColdCallResult2);
        sb.append(", multiBuyNormalSmsTime1=").append(multiBuyNormalSmsTime1);
        sb.append(", multiBuyNormalSmsResult1=").append(multiBuyNormalSmsResult1);
        sb.append(", multiBuyNormalCallTime1=").append(multiBuyNormalCallTime1);
        sb.append(", multiBuyNormalCallResult1=").append(multiBuyNormalCallResult1);
        sb.append(", multiBuyNormalSmsTime2=").append(multiBuyNormalSmsTime2);
        sb.append(", multiBuyNormalSmsResult2=").append(multiBuyNormalSmsResult2);
        sb.append(", multiBuyNormalCallTime2=").append(multiBuyNormalCallTime2);
        sb.append(", multiBuyNormalCallResult2=").append(multiBuyNormalCallResult2);
        sb.append(", createSmsTime1=").append(createSmsTime1);
        sb.append(", createSmsResult1=").append(createSmsResult1);
        sb.append(", createCallTime1=").append(createCallTime1);
        sb.append(", createCallResult1=").append(createCallResult1);
        sb.append(", createSmsTime2=").append(createSmsTime2);
        sb.append(", createSmsResult2=").append(createSmsResult2);
        sb.append(", createCallTime2=").append(createCallTime2);
        sb.append(", createCallResult2=").append(createCallResult2);
        sb.append(", createSmsTime3=").append(createSmsTime3);
        sb.append(", createSmsResult3=").append(createSmsResult3);
        sb.append(", createCallTime3=").append(createCallTime3);
        sb.append(", createCallResult3=").append(createCallResult3);
        sb.append(", createSmsTime4=").append(createSmsTime4);
        sb.append(", createSmsResult4=").append(createSmsResult4);
        sb.append(", createCallTime4=").append(createCallTime4);
        sb.append(", createCallResult4=").append(createCallResult4);
        sb.append(", pickupSmsTime1=").append(pickupSmsTime1);
        sb.append(", pickupSmsResult1=").append(pickupSmsResult1);
        sb.append(", pickupCallTime1=").append(pickupCallTime1);
        sb.append(", pickupCallResult1=").append(pickupCallResult1);
        sb.append(", pickupSmsTime2=").append(pickupSmsTime2);
        sb.append(", pickupSmsResult2=").append(pickupSmsResult2);
        sb.append(", pickupCallTime2=").append(pickupCallTime2);
        sb.append(", pickupCallResult2=").append(pickupCallResult2);
        sb.append(", pickupSmsTime3=").append(pickupSmsTime3);
        sb.append(", pickupSmsResult3=").append(pickupSmsResult3);
        sb.append(", pickupCallTime3=").append(pickupCallTime3);
        sb.append(", pickupCallResult3=").append(pickupCallResult3);
        sb.append(", pickupSmsTime4=").append(pickupSmsTime4);
        sb.append(", pickupSmsResult4=").append(pickupSmsResult4);
        sb.append(", pickupCallTime4=").append(pickupCallTime4);
        sb.append(", pickupCallResult4=").append(pickupCallResult4);
        sb.append(", confirmSmsTime1=").append(confirmSmsTime1);
        sb.append(", confirmSmsResult1=").append(confirmSmsResult1);
        sb.append(", confirmCallTime1=").append(confirmCallTime1);
        sb.append(", confirmCallResult1=").append(confirmCallResult1);
        sb.append(", confirmSmsTime2=").append(confirmSmsTime2);
        sb.append(", confirmSmsResult2=").append(confirmSmsResult2);
        sb.append(", confirmCallTime2=").append(confirmCallTime2);
        sb.append(", confirmCallResult2=").append(confirmCallResult2);
        sb.append(", confirmSmsTime3=").append(confirmSmsTime3);
        sb.append(", confirmSmsResult3=").append(confirmSmsResult3);
        sb.append(", confirmCallTime3=").append(confirmCallTime3);
        sb.append(", confirmCallResult3=").append(confirmCallResult3);
        sb.append(", confirmSmsTime4=").append(confirmSmsTime4);
        sb.append(", confirmSmsResult4=").append(confirmSmsResult4);
        sb.append(", confirmCallTime4=").append(confirmCallTime4);
        sb.append(", confirmCallResult4=").append(confirmCallResult4);
        sb.append(", multiColdShouldCallTime=").append(multiColdShouldCallTime);
        sb.append(", multiNomalShouldCallTime=").append(multiNomalShouldCallTime);
        sb.append(", pickupShouldCallTime=").append(pickupShouldCallTime);
        sb.append(", confirmShouldCallTime=").append(confirmShouldCallTime);
        // serialVersionUID is a static constant, so every instance prints 1607024355 here.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        // Returns a new String on each call. Nothing is cached, so the result always reflects the
        // current field values.
        return sb.toString();
    }

    /**
     * Equality is value-based over every field, not over the orderNo key alone.
     */
    @Override
    public boolean equals(Object that) {
        // When both sides are the same reference, the method returns true before any field is
        // read.
        if (this == that) {
            return true;
        }
        // A null argument gives false, as the Object.equals contract requires.
        if (that == null) {
            return false;
        }
        // Compares exact runtime classes rather than using instanceof. A subclass instance never
        // equals an AiCallOrderEntity, even with identical fields, and this keeps equals
        // symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        // This cast cannot fail, because the class check above has already passed.
        AiCallOrderEntity other = (AiCallOrderEntity) that;
        // Each clause is null-safe: null equals only null, and otherwise the field's own equals
        // decides. Strings compare by characters, Integers by value and Dates by millisecond time.
        // The && chain stops at the first mismatch, so orderNo is checked first.
        return (this.getOrderNo() == null ? other.getOrderNo() == null : this.getOrderNo().equals(other.getOrderNo()))
            && (this.getOrderMainNo() == null ? other.getOrderMainNo() == null : this.getOrderMainNo().equals(other.getOrderMainNo()))
            && (this.getShopCode() == null ? other.getShopCode() == null : this.getShopCode().equals(other.getShopCode()))
            && (this.getShopId() == null ? other.getShopId() == null : this.getShopId().equals(other.getShopId()))
            && (this.getBuyerId() == null ? other.getBuyerId() == null : this.getBuyerId().equals(other.getBuyerId()))
            && (this.getWechatCustomerId() == null ? other.getWechatCustomerId() == null : this.getWechatCustomerId().equals(other.getWechatCustomerId()))
            && (this.getTmallOaid() == null ? other.getTmallOaid() == null : this.getTmallOaid().equals(other.getTmallOaid()))
            && (this.getGlobalCustomerId() == null ? other.getGlobalCustomerId() == null : this.getGlobalCustomerId().equals(other.getGlobalCustomerId()))
            && (this.getConsigneeName() == null ? other.getConsigneeName() == null : this.getConsigneeName().equals(other.getConsigneeName()))
            && (this.getConsigneeMobile() == null ? other.getConsigneeMobile() == null : this.getConsigneeMobile().equals(other.getConsigneeMobile()))
            && (this.getDecodeMobileTime() == null ? other.getDecodeMobileTime() == null : this.getDecodeMobileTime().equals(other.getDecodeMobileTime()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getRealPickupTime() == null ? other.getRealPickupTime() == null : this.getRealPickupTime().equals(other.getRealPickupTime()))
            && (this.getConfirmTime() == null ? other.getConfirmTime() == null : this.getConfirmTime().equals(other.getConfirmTime()))
            && (this.getOrderIsCw() == null ? other.getOrderIsCw() == null : this.getOrderIsCw().equals(other.getOrderIsCw()))
            && (this.getOrderProductClass() == null ? other.getOrderProductClass() == null : this.getOrderProductClass().equals(other.getOrderProductClass()))
            && (this.getIsRepurchase() == null ? other.getIsRepurchase() == null : this.getIsRepurchase().equals(other.getIsRepurchase()))
            && (this.getOrderType() == null ? other.getOrderType() == null : this.getOrderType().equals(other.getOrderType()))
            && (this.getOrderSonType() == null ? other.getOrderSonType() == null : this.getOrderSonType().equals(other.getOrderSonType()))
            && (this.getMobileCustomHasCalled() == null ? other.getMobileCustomHasCalled() == null : this.getMobileCustomHasCalled().equals(other.getMobileCustomHasCalled()))
            && (this.getCustomerIsQw() == null ? other.getCustomerIsQw() == null : this.getCustomerIsQw().equals(other.getCustomerIsQw()))
            && (this.getCustomerIsBlack() == null ? other.getCustomerIsBlack() == null : this.getCustomerIsBlack().equals(other.getCustomerIsBlack()))
            && (this.getIsCalcel() == null ? other.getIsCalcel() == null : this.getIsCalcel().equals(other.getIsCalcel()))
            && (this.getCancelReason() == null ? other.getCancelReason() == null : this.getCancelReason().equals(other.getCancelReason()))
            && (this.getSyncTime() == null ? other.getSyncTime() == null : this.getSyncTime().equals(other.getSyncTime()))
            && (this.getMilkSmsTime1() == null ? other.getMilkSmsTime1() == null : this.getMilkSmsTime1().equals(other.getMilkSmsTime1()))
            && (this.getMilkSmsResult1() == null ? other.getMilkSmsResult1() == null : this.getMilkSmsResult1().equals(other.getMilkSmsResult1()))
            && (this.getMilkCallTime1() == null ? other.getMilkCallTime1() == null : this.getMilkCallTime1().equals(other.getMilkCallTime1()))
            && (this.getMilkCallResult1() == null ? other.getMilkCallResult1() == null : this.getMilkCallResult1().equals(other.getMilkCallResult1()))
            && (this.getMilkSmsTime2() == null ? other.getMilkSmsTime2() == null : this.getMilkSmsTime2().equals(other.getMilkSmsTime2()))
            && (this.getMilkSmsResult2() == null ? other.getMilkSmsResult2() == null : this.getMilkSmsResult2().equals(other.getMilkSmsResult2()))
            && (this.getMilkCallTime2() == null ? other.getMilkCallTime2() == null : this.getMilkCallTime2().equals(other.getMilkCallTime2()))
            && (this.getMilkCallResult2() == null ? other.getMilkCallResult2() == null : this.getMilkCallResult2().equals(other.getMilkCallResult2()))
            && (this.getMilkSmsTime3() == null ? other.getMilkSmsTime3() == null : this.getMilkSmsTime3().equals(other.getMilkSmsTime3()))
            && (this.getMilkSmsResult3() == null ? other.getMilkSmsResult3() == null : this.getMilkSmsResult3().equals(other.getMilkSmsResult3()))
            && (this.getMilkCallTime3() == null ? other.getMilkCallTime3() == null : this.getMilkCallTime3().equals(other.getMilkCallTime3()))
            && (this.getMilkCallResult3() == null ? other.getMilkCallResult3() == null : this.getMilkCallResult3().equals(other.getMilkCallResult3()))
            && (this.getMilkSmsTime4() == null ? other.getMilkSmsTime4() == null : this.getMilkSmsTime4().equals(other.getMilkSmsTime4()))
            && (this.getMilkSmsResult4() == null ? other.getMilkSmsResult4() == null : this.getMilkSmsResult4().equals(other.getMilkSmsResult4()))
            && (this.getMilkCallTime4() == null ? other.getMilkCallTime4() == null : this.getMilkCallTime4().equals(other.getMilkCallTime4()))
            && (this.getMilkCallResult4() == null ? other.getMilkCallResult4() == null : this.getMilkCallResult4().equals(other.getMilkCallResult4()))
            && (this.getMultiBuyColdSmsTime1() == null ? other.getMultiBuyColdSmsTime1() == null : this.getMultiBuyColdSmsTime1().equals(other.getMultiBuyColdSmsTime1()))
            && (this.getMultiBuyColdSmsResult1() == null ? other.getMultiBuyColdSmsResult1() == null : this.getMultiBuyColdSmsResult1().equals(other.getMultiBuyColdSmsResult1()))
            && (this.getMultiBuyColdCallTime1() == null ? other.getMultiBuyColdCallTime1() == null : this.getMultiBuyColdCallTime1().equals(other.getMultiBuyColdCallTime1()))
            && (this.getMultiBuyColdCallResult1() == null ? other.getMultiBuyColdCallResult1() == null : this.getMultiBuyColdCallResult1().equals(other.getMultiBuyColdCallResult1()))
            && (this.getMultiBuyColdSmsTime2() == null ? other.getMultiBuyColdSmsTime2() == null : this.getMultiBuyColdSmsTime2().equals(other.getMultiBuyColdSmsTime2()))
            && (this.getMultiBuyColdSmsResult2() == null ? other.getMultiBuyColdSmsResult2() == null : this.getMultiBuyColdSmsResult2().equals(other.getMultiBuyColdSmsResult2()))
            && (this.getMultiBuyColdCallTime2() == null ? other.getMultiBuyColdCallTime2() == null : this.getMultiBuyColdCallTime2().equals(other.getMultiBuyColdCallTime2()))
            && (this.getMultiBuyColdCallResult2() == null ? other.getMultiBuyColdCallResult2() == null : this.getMultiBuyColdCallResult2().equals(other.getMultiBuyColdCallResult2()))
            && (this.getMultiBuyNormalSmsTime1() == null ? other.getMultiBuyNormalSmsTime1() == null : this.getMultiBuyNormalSmsTime1().equals(other.getMultiBuyNormalSmsTime1()))
            && (this.getMultiBuyNormalSmsResult1() == null ? other.getMultiBuyNormalSmsResult1() == null : this.getMultiBuyNormalSmsResult1().equals(other.getMultiBuyNormalSmsResult1()))
            && (this.getMultiBuyNormalCallTime1() == null ? other.getMultiBuyNormalCallTime1() == null : this.getMultiBuyNormalCallTime1().equals(other.getMultiBuyNormalCallTime1()))
            && (this.getMultiBuyNormalCallResult1() == null ? other.getMultiBuyNormalCallResult1() == null : this.getMultiBuyNormalCallResult1().equals(other.getMultiBuyNormalCallResult1()))
            && (this.getMultiBuyNormalSmsTime2() == null ? other.getMultiBuyNormalSmsTime2() == null : this.getMultiBuyNormalSmsTime2().equals(other.getMultiBuyNormalSmsTime2()))
            && (this.getMultiBuyNormalSmsResult2() == null ? other.getMultiBuyNormalSmsResult2() == null : this.getMultiBuyNormalSmsResult2().equals(other.getMultiBuyNormalSmsResult2()))
            && (this.getMultiBuyNormalCallTime2() == null ? other.getMultiBuyNormalCallTime2() == null : this.getMultiBuyNormalCallTime2().equals(other.getMultiBuyNormalCallTime2()))
            && (this.getMultiBuyNormalCallResult2() == null ? other.getMultiBuyNormalCallResult2() == null : this.getMultiBuyNormalCallResult2().equals(other.getMultiBuyNormalCallResult2()))
            && (this.getCreateSmsTime1() == null ? other.getCreateSmsTime1() == null : this.getCreateSmsTime1().equals(other.getCreateSmsTime1()))
            && (this.getCreateSmsResult1() == null ? other.getCreateSmsResult1() == null : this.getCreateSmsResult1().equals(other.getCreateSmsResult1()))
            && (this.getCreateCallTime1() == null ? other.getCreateCallTime1() == null : this.getCreateCallTime1().equals(other.getCreateCallTime1()))
            && (this.getCreateCallResult1() == null ? other.getCreateCallResult1() == null : this.getCreateCallResult1().equals(other.getCreateCallResult1()))
            && (this.getCreateSmsTime2() == null ? other.getCreateSmsTime2() == null : this.getCreateSmsTime2().equals(other.getCreateSmsTime2()))
            && (this.getCreateSmsResult2() == null ? other.getCreateSmsResult2() == null : this.getCreateSmsResult2().equals(other.getCreateSmsResult2()))
            && (this.getCreateCallTime2() == null ? other.getCreateCallTime2() == null : this.getCreateCallTime2().equals(other.getCreateCallTime2()))
            && (this.getCreateCallResult2() == null ? other.getCreateCallResult2() == null : this.getCreateCallResult2().equals(other.getCreateCallResult2()))
            && (this.getCreateSmsTime3() == null ? other.getCreateSmsTime3() == null : this.getCreateSmsTime3().equals(other.getCreateSmsTime3()))
            && (this.getCreateSmsResult3() == null ? other.getCreateSmsResult3() == null : this.getCreateSmsResult3().equals(other.getCreateSmsResult3()))
            && (this.getCreateCallTime3() == null ? other.getCreateCallTime3() == null : this.getCreateCallTime3().equals(other.getCreateCallTime3()))
            && (this.getCreateCallResult3() == null ? other.getCreateCallResult3() == null : this.getCreateCallResult3().equals(other.getCreateCallResult3()))
            && (this.getCreateSmsTime4() == null ? other.getCreateSmsTime4() == null : this.getCreateSmsTime4().equals(other.getCreateSmsTime4()))
            && (this.getCreateSmsResult4() == null ? other.getCreateSmsResult4() == null : this.getCreateSmsResult4().equals(other.getCreateSmsResult4()))
            && (this.getCreateCallTime4() == null ? other.getCreateCallTime4() == null : this.getCreateCallTime4().equals(other.getCreateCallTime4()))
            && (this.getCreateCallResult4() == null ? other.getCreateCallResult4() == null : this.getCreateCallResult4().equals(other.getCreateCallResult4()))
            && (this.getPickupSmsTime1() == null ? other.getPickupSmsTime1() == null : this.getPickupSmsTime1().equals(other.getPickupSmsTime1()))
            && (this.getPickupSmsResult1() == null ? other.getPickupSmsResult1() == null : this.getPickupSmsResult1().equals(other.getPickupSmsResult1()))
            && (this.getPickupCallTime1() == null ? other.getPickupCallTime1() == null : this.getPickupCallTime1().equals(other.getPickupCallTime1()))
            && (this.getPickupCallResult1() == null ? other.getPickupCallResult1() == null : this.getPickupCallResult1().equals(other.getPickupCallResult1()))
            && (this.getPickupSmsTime2() == null ? other.getPickupSmsTime2() == null : this.getPickupSmsTime2().equals(other.getPickupSmsTime2()))
            && (this.getPickupSmsResult2() == null ? other.getPickupSmsResult2() == null : this.getPickupSmsResult2().equals(other.getPickupSmsResult2()))
            && (this.getPickupCallTime2() == null ? other.getPickupCallTime2() == null : this.getPickupCallTime2().equals(other.getPickupCallTime2()))
            && (this.getPickupCallResult2() == null ? other.getPickupCallResult2() == null : this.getPickupCallResult2().equals(other.getPickupCallResult2()))
            && (this.getPickupSmsTime3() == null ? other.getPickupSmsTime3() == null : this.getPickupSmsTime3().equals(other.getPickupSmsTime3()))
            && (this.getPickupSmsResult3() == null ? other.getPickupSmsResult3() == null : this.getPickupSmsResult3().equals(other.getPickupSmsResult3()))
            && (this.getPickupCallTime3() == null ? other.getPickupCallTime3() == null : this.getPickupCallTime3().equals(other.getPickupCallTime3()))
            && (this.getPickupCallResult3() == null ? other.getPickupCallResult3() == null : this.getPickupCallResult3().equals(other.getPickupCallResult3()))
            && (this.getPickupSmsTime4() == null ? other.getPickupSmsTime4() == null : this.getPickupSmsTime4().equals(other.getPickupSmsTime4()))
            && (this.getPickupSmsResult4() == null ? other.getPickupSmsResult4() == null : this.getPickupSmsResult4().equals(other.getPickupSmsResult4()))
            && (this.getPickupCallTime4() == null ? other.getPickupCallTime4() == null : this.getPickupCallTime4().equals(other.getPickupCallTime4()))
            && (this.getPickupCallResult4() == null ? other.getPickupCallResult4() == null : this.getPickupCallResult4().equals(other.getPickupCallResult4()))
            && (this.getConfirmSmsTime1() == null ? other.getConfirmSmsTime1() == null : this.getConfirmSmsTime1().equals(other.getConfirmSmsTime1()))
            && (this.getConfirmSmsResult1() == null ? other.getConfirmSmsResult1() == null : this.getConfirmSmsResult1().equals(other.getConfirmSmsResult1()))
            && (this.getConfirmCallTime1() == null ? other.getConfirmCallTime1() == null : this.getConfirmCallTime1().equals(other.getConfirmCallTime1()))
            && (this.getConfirmCallResult1() == null ? other.getConfirmCallResult1() == null : this.getConfirmCallResult1().equals(other.getConfirmCallResult1()))
            && (this.getConfirmSmsTime2() == null ? other.getConfirmSmsTime2() == null : this.getConfirmSmsTime2().equals(other.getConfirmSmsTime2()))
            && (this.getConfirmSmsResult2() == null ? other.getConfirmSmsResult2() == null : this.getConfirmSmsResult2().equals(other.getConfirmSmsResult2()))
            && (this.getConfirmCallTime2() == null ? other.getConfirmCallTime2() == null : this.getConfirmCallTime2().equals(other.getConfirmCallTime2()))
            && (this.getConfirmCallResult2() == null ? other.getConfirmCallResult2() == null : this.getConfirmCallResult2().equals(other.getConfirmCallResult2()))
            && (this.getConfirmSmsTime3() == null ? other.getConfirmSmsTime3() == null : this.getConfirmSmsTime3().equals(other.getConfirmSmsTime3()))
            && (this.getConfirmSmsResult3() == null ? other.getConfirmSmsResult3() == null : this.getConfirmSmsResult3().equals(other.getConfirmSmsResult3()))
            && (this.getConfirmCallTime3() == null ? other.getConfirmCallTime3() == null : this.getConfirmCallTime3().equals(other.getConfirmCallTime3()))
            && (this.getConfirmCallResult3() == null ? other.getConfirmCallResult3() == null : this.getConfirmCallResult3().equals(other.getConfirmCallResult3()))
            && (this.getConfirmSmsTime4() == null ? other.getConfirmSmsTime4() == null : this.getConfirmSmsTime4().equals(other.getConfirmSmsTime4()))
            && (this.getConfirmSmsResult4() == null ? other.getConfirmSmsResult4() == null : this.getConfirmSmsResult4().equals(other.getConfirmSmsResult4()))
            && (this.getConfirmCallTime4() == null ? other.getConfirmCallTime4() == null : this.getConfirmCallTime4().equals(other.getConfirmCallTime4()))
            && (this.getConfirmCallResult4() == null ? other.getConfirmCallResult4() == null : this.getConfirmCallResult4().equals(other.getConfirmCallResult4()))
            && (this.getMultiColdShouldCallTime() == null ? other.getMultiColdShouldCallTime() == null : this.getMultiColdShouldCallTime().equals(other.getMultiColdShouldCallTime()))
            && (this.getMultiNomalShouldCallTime() == null ? other.getMultiNomalShouldCallTime() == null : this.getMultiNomalShouldCallTime().equals(other.getMultiNomalShouldCallTime()))
            && (this.getPickupShouldCallTime() == null ? other.getPickupShouldCallTime() == null : this.getPickupShouldCallTime().equals(other.getPickupShouldCallTime()))
            && (this.getConfirmShouldCallTime() == null ? other.getConfirmShouldCallTime() == null : this.getConfirmShouldCallTime().equals(other.getConfirmShouldCallTime()));
    }

    /**
     * Must stay consistent with equals, which it does by reading the same fields through the same
     * getters.
     */
    @Override
    public int hashCode() {
        // Each field folds in as result = 31 * result + fieldHash, with 0 used for null.
        final int prime = 31;
        // Starting at 1 instead of 0 keeps leading null fields from collapsing: every step still
        // multiplies a non-zero value.
        int result = 1;
        // Worked example: if orderNo has hash h and orderMainNo is null, the result after two
        // steps is 31 * (31 + h) + 0 = 961 + 31h. Int overflow wraps silently, and this is not an
        // error.
        result = prime * result + ((getOrderNo() == null) ? 0 : getOrderNo().hashCode());
        // Integer.hashCode is the int value itself, so an orderMainNo of 7 contributes 7 before
        // the next multiplication.
        result = prime * result + ((getOrderMainNo() == null) ? 0 : getOrderMainNo().hashCode());
        result = prime * result + ((getShopCode() == null) ? 0 : getShopCode().hashCode());
        result = prime * result + ((getShopId() == null) ? 0 : getShopId().hashCode());
        result = prime * result + ((getBuyerId() == null) ? 0 : getBuyerId().hashCode());
        result = prime * result + ((getWechatCustomerId() == null) ? 0 : getWechatCustomerId().hashCode());
        result = prime * result + ((getTmallOaid() == null) ? 0 : getTmallOaid().hashCode());
        result = prime * result + ((getGlobalCustomerId() == null) ? 0 : getGlobalCustomerId().hashCode());
        result = prime * result + ((getConsigneeName() == null) ? 0 : getConsigneeName().hashCode());
        result = prime * result + ((getConsigneeMobile() == null) ? 0 : getConsigneeMobile().hashCode());
        // Date.hashCode is derived from getTime. Two Dates at the same millisecond therefore hash
        // the same, which matches Date.equals.
        result = prime * result + ((getDecodeMobileTime() == null) ? 0 : getDecodeMobileTime().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getRealPickupTime() == null) ? 0 : getRealPickupTime().hashCode());
        result = prime * result + ((getConfirmTime() == null) ? 0 : getConfirmTime().hashCode());
        result = prime * result + ((getOrderIsCw() == null) ? 0 : getOrderIsCw().hashCode());
        result = prime * result + ((getOrderProductClass() == null) ? 0 : getOrderProductClass().hashCode());
        result = prime * result + ((getIsRepurchase() == null) ? 0 : getIsRepurchase().hashCode());
        result = prime * result + ((getOrderType() == null) ? 0 : getOrderType().hashCode());
        result = prime * result + ((getOrderSonType() == null) ? 0 : getOrderSonType().hashCode());
        result = prime * result + ((getMobileCustomHasCalled() == null) ? 0 : getMobileCustomHasCalled().hashCode());
        result = prime * result + ((getCustomerIsQw() == null) ? 0 : getCustomerIsQw().hashCode());
        result = prime * result + ((getCustomerIsBlack() == null) ? 0 : getCustomerIsBlack().hashCode());
        result = prime * result + ((getIsCalcel() == null) ? 0 : getIsCalcel().hashCode());
        result = prime * result + ((getCancelReason() == null) ? 0 : getCancelReason().hashCode());
        result = prime * result + ((getSyncTime() == null) ? 0 : getSyncTime().hashCode());
        // The attempt slots fold in round by round, so swapping two slots' values normally changes
        // the hash even though the set of values stays the same.
        result = prime * result + ((getMilkSmsTime1() == null) ? 0 : getMilkSmsTime1().hashCode());
        result = prime * result + ((getMilkSmsResult1() == null) ? 0 : getMilkSmsResult1().hashCode());
        result = prime * result + ((getMilkCallTime1() == null) ? 0 : getMilkCallTime1().hashCode());
        result = prime * result + ((getMilkCallResult1() == null) ? 0 : getMilkCallResult1().hashCode());
        result = prime * result + ((getMilkSmsTime2() == null) ? 0 : getMilkSmsTime2().hashCode());
        result = prime * result + ((getMilkSmsResult2() == null) ? 0 : getMilkSmsResult2().hashCode());
        result = prime * result + ((getMilkCallTime2() == null) ? 0 : getMilkCallTime2().hashCode());
        result = prime * result + ((getMilkCallResult2() == null) ? 0 : getMilkCallResult2().hashCode());
        result = prime * result + ((getMilkSmsTime3() == null) ? 0 : getMilkSmsTime3().hashCode());
        result = prime * result + ((getMilkSmsResult3() == null) ? 0 : getMilkSmsResult3().hashCode());
        result = prime * result + ((getMilkCallTime3() == null) ? 0 : getMilkCallTime3().hashCode());
        result = prime * result + ((getMilkCallResult3() == null) ? 0 : getMilkCallResult3().hashCode());
        result = prime * result + ((getMilkSmsTime4() == null) ? 0 : getMilkSmsTime4().hashCode());
        result = prime * result + ((getMilkSmsResult4() == null) ? 0 : getMilkSmsResult4().hashCode());
        result = prime * result + ((getMilkCallTime4() == null) ? 0 : getMilkCallTime4().hashCode());
        result = prime * result + ((getMilkCallResult4() == null) ? 0 : getMilkCallResult4().hashCode());
        result = prime * result + ((getMultiBuyColdSmsTime1() == null) ? 0 : getMultiBuyColdSmsTime1().hashCode());
        result = prime * result + ((getMultiBuyColdSmsResult1() == null) ? 0 : getMultiBuyColdSmsResult1().hashCode());
        result = prime * result + ((getMultiBuyColdCallTime1() == null) ? 0 : getMultiBuyColdCallTime1().hashCode());
        result = prime * result + ((getMultiBuyColdCallResult1() == null) ? 0 : getMultiBuyColdCallResult1().hashCode());
        result = prime * result + ((getMultiBuyColdSmsTime2() == null) ? 0 : getMultiBuyColdSmsTime2().hashCode());
        result = prime * result + ((getMultiBuyColdSmsResult2() == null) ? 0 : getMultiBuyColdSmsResult2().hashCode());
        result = prime * result + ((getMultiBuyColdCallTime2() == null) ? 0 : getMultiBuyColdCallTime2().hashCode());
        result = prime * result + ((getMultiBuyColdCallResult2() == null) ? 0 : getMultiBuyColdCallResult2().hashCode());
        result = prime * result + ((getMultiBuyNormalSmsTime1() == null) ? 0 : getMultiBuyNormalSmsTime1().hashCode());
        result = prime * result + ((getMultiBuyNormalSmsResult1() == null) ? 0 : getMultiBuyNormalSmsResult1().hashCode());
        result = prime * result + ((getMultiBuyNormalCallTime1() == null) ? 0 : getMultiBuyNormalCallTime1().hashCode());
        result = prime * result + ((getMultiBuyNormalCallResult1() == null) ? 0 : getMultiBuyNormalCallResult1().hashCode());
        result = prime * result + ((getMultiBuyNormalSmsTime2() == null) ? 0 : getMultiBuyNormalSmsTime2().hashCode());
        result = prime * result + ((getMultiBuyNormalSmsResult2() == null) ? 0 : getMultiBuyNormalSmsResult2().hashCode());
        result = prime * result + ((getMultiBuyNormalCallTime2() == null) ? 0 : getMultiBuyNormalCallTime2().hashCode());
        result = prime * result + ((getMultiBuyNormalCallResult2() == null) ? 0 : getMultiBuyNormalCallResult2().hashCode());
        result = prime * result + ((getCreateSmsTime1() == null) ? 0 : getCreateSmsTime1().hashCode());
        result = prime * result + ((getCreateSmsResult1() == null) ? 0 : getCreateSmsResult1().hashCode());
        result = prime * result + ((getCreateCallTime1() == null) ? 0 : getCreateCallTime1().hashCode());
        result = prime * result + ((getCreateCallResult1() == null) ? 0 : getCreateCallResult1().hashCode());
        result = prime * result + ((getCreateSmsTime2() == null) ? 0 : getCreateSmsTime2().hashCode());
        result = prime * result + ((getCreateSmsResult2() == null) ? 0 : getCreateSmsResult2().hashCode());
        result = prime * result + ((getCreateCallTime2() == null) ? 0 : getCreateCallTime2().hashCode());
        result = prime * result + ((getCreateCallResult2() == null) ? 0 : getCreateCallResult2().hashCode());
        result = prime * result + ((getCreateSmsTime3() == null) ? 0 : getCreateSmsTime3().hashCode());
        result = prime * result + ((getCreateSmsResult3() == null) ? 0 : getCreateSmsResult3().hashCode());
        result = prime * result + ((getCreateCallTime3() == null) ? 0 : getCreateCallTime3().hashCode());
        result = prime * result + ((getCreateCallResult3() == null) ? 0 : getCreateCallResult3().hashCode());
        result = prime * result + ((getCreateSmsTime4() == null) ? 0 : getCreateSmsTime4().hashCode());
        result = prime * result + ((getCreateSmsResult4() == null) ? 0 : getCreateSmsResult4().hashCode());
        result = prime * result + ((getCreateCallTime4() == null) ? 0 : getCreateCallTime4().hashCode());
        result = prime * result + ((getCreateCallResult4() == null) ? 0 : getCreateCallResult4().hashCode());
        result = prime * result + ((getPickupSmsTime1() == null) ? 0 : getPickupSmsTime1().hashCode());
        result = prime * result + ((getPickupSmsResult1() == null) ? 0 : getPickupSmsResult1().hashCode());
        result = prime * result + ((getPickupCallTime1() == null) ? 0 : getPickupCallTime1().hashCode());
        result = prime * result + ((getPickupCallResult1() == null) ? 0 : getPickupCallResult1().hashCode());
        result = prime * result + ((getPickupSmsTime2() == null) ? 0 : getPickupSmsTime2().hashCode());
        result = prime * result + ((getPickupSmsResult2() == null) ? 0 : getPickupSmsResult2().hashCode());
        result = prime * result + ((getPickupCallTime2() == null) ? 0 : getPickupCallTime2().hashCode());
        result = prime * result + ((getPickupCallResult2() == null) ? 0 : getPickupCallResult2().hashCode());
        result = prime * result + ((getPickupSmsTime3() == null) ? 0 : getPickupSmsTime3().hashCode());
        result = prime * result + ((getPickupSmsResult3() == null) ? 0 : getPickupSmsResult3().hashCode());
        result = prime * result + ((getPickupCallTime3() == null) ? 0 : getPickupCallTime3().hashCode());
        result = prime * result + ((getPickupCallResult3() == null) ? 0 : getPickupCallResult3().hashCode());
        result = prime * result + ((getPickupSmsTime4() == null) ? 0 : getPickupSmsTime4().hashCode());
        result = prime * result + ((getPickupSmsResult4() == null) ? 0 : getPickupSmsResult4().hashCode());
        result = prime * result + ((getPickupCallTime4() == null) ? 0 : getPickupCallTime4().hashCode());
        result = prime * result + ((getPickupCallResult4() == null) ? 0 : getPickupCallResult4().hashCode());
        result = prime * result + ((getConfirmSmsTime1() == null) ? 0 : getConfirmSmsTime1().hashCode());
        result = prime * result + ((getConfirmSmsResult1() == null) ? 0 : getConfirmSmsResult1().hashCode());
        result = prime * result + ((getConfirmCallTime1() == null) ? 0 : getConfirmCallTime1().hashCode());
        result = prime * result + ((getConfirmCallResult1() == null) ? 0 : getConfirmCallResult1().hashCode());
        result = prime * result + ((getConfirmSmsTime2() == null) ? 0 : getConfirmSmsTime2().hashCode());
        result = prime * result + ((getConfirmSmsResult2() == null) ? 0 : getConfirmSmsResult2().hashCode());
        result = prime * result + ((getConfirmCallTime2() == null) ? 0 : getConfirmCallTime2().hashCode());
        result = prime * result + ((getConfirmCallResult2() == null) ? 0 : getConfirmCallResult2().hashCode());
        result = prime * result + ((getConfirmSmsTime3() == null) ? 0 : getConfirmSmsTime3().hashCode());
        result = prime * result + ((getConfirmSmsResult3() == null) ? 0 : getConfirmSmsResult3().hashCode());
        result = prime * result + ((getConfirmCallTime3() == null) ? 0 : getConfirmCallTime3().hashCode());
        result = prime * result + ((getConfirmCallResult3() == null) ? 0 : getConfirmCallResult3().hashCode());
        result = prime * result + ((getConfirmSmsTime4() == null) ? 0 : getConfirmSmsTime4().hashCode());
        result = prime * result + ((getConfirmSmsResult4() == null) ? 0 : getConfirmSmsResult4().hashCode());
        result = prime * result + ((getConfirmCallTime4() == null) ? 0 : getConfirmCallTime4().hashCode());
        result = prime * result + ((getConfirmCallResult4() == null) ? 0 : getConfirmCallResult4().hashCode());
        result = prime * result + ((getMultiColdShouldCallTime() == null) ? 0 : getMultiColdShouldCallTime().hashCode());
        result = prime * result + ((getMultiNomalShouldCallTime() == null) ? 0 : getMultiNomalShouldCallTime().hashCode());
        result = prime * result + ((getPickupShouldCallTime() == null) ? 0 : getPickupShouldCallTime().hashCode());
        // The last term added, so a change in the final scheduled time alters only the
        // lowest-weighted step.
        result = prime * result + ((getConfirmShouldCallTime() == null) ? 0 : getConfirmShouldCallTime().hashCode());
        // Every field is mutable and included. An instance used as a HashMap key or HashSet
        // element must not be changed while stored there, or lookups will miss it.
        return result;
    }
    /**
     * Returns the key's property name as a literal string. The compiler does not tie this string
     * to the field, so it must be kept in step with the orderNo field name by hand.
     */
    public String accessPrimaryKeyName() {
        return "orderNo";
    }
    /**
     * Returns the trimmed orderNo, or null when it is unset. Two entities sharing this key can
     * still be unequal, because equals compares every field.
     */
    public String accessPrimaryKeyValue() {
        return this.orderNo;
    }
}
