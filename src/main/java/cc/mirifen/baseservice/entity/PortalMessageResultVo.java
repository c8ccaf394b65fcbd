/*
 * Carries one message as returned to a reader: the fields inherited from PortalMessageEntity, plus
 * that reader's read and action state, the message class's display attributes, push outcome
 * fields, and the related action, recipient and push-configuration lists. It holds no logic. Every
 * member is a plain field with a getter and setter, so nothing is computed or checked, and any
 * field may be null until a caller sets it. Because it is Serializable it can be written out
 * whole, but only if the Object held in dataObj is itself serializable.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 消息结果 的实体类
 */
public class PortalMessageResultVo extends PortalMessageEntity implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances of this class fail
     * to deserialize.
     */
    private static final long serialVersionUID = 16434445L;

    /**
     * Boxed Integer, so null is possible and distinct from any numeric id; processMessage in
     * PortalMessageInterface takes an actionId of the same type.
     */
    private Integer actionId; //动作id

    private Integer isRead; //是否阅读

    /**
     * processTime and readTime are java.util.Date, which is mutable, and their getters hand out
     * the stored instance itself.
     */
    private Date processTime;

    private Date readTime;

    private String messageClassName;

    private String messageSource;

    private Integer messageType;

    private String messageIcon;

    private Integer messageLevel;

    private String dingCode;

    private String openDingId;

    private String dingError;

    /**
     * Declared as Object, so the getter returns whatever was set and callers must cast it;
     * dataType is held separately and nothing here keeps the two consistent.
     */
    private Object dataObj;

    private String dataType;

    /**
     * Integer, matching the Integer key of PortalMessageUserInterface and the messageUserId that
     * readMessage and processMessage take.
     */
    private Integer messageUserId;

    private String pushDingding;

    private String toUserId;

    private String toUserName;

    /**
     * The three list setters store the caller's reference without copying, so later changes to
     * that list show through this object.
     */
    private List<PortalMessageActionEntity> actions;

    private List<PortalMessageUserEntity> users;

    private List<PortalMessageClassPushVo> pushVos;

    public List<PortalMessageClassPushVo> getPushVos() {
        return pushVos;
    }

    public void setPushVos(List<PortalMessageClassPushVo> pushVos) {
        this.pushVos = pushVos;
    }

    public String getDingCode() {
        return dingCode;
    }

    public void setDingCode(String dingCode) {
        this.dingCode = dingCode;
    }

    public String getOpenDingId() {
        return openDingId;
    }

    public void setOpenDingId(String openDingId) {
        this.openDingId = openDingId;
    }

    public String getDingError() {
        return dingError;
    }

    public void setDingError(String dingError) {
        this.dingError = dingError;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<PortalMessageUserEntity> getUsers() {
        return users;
    }

    public void setUsers(List<PortalMessageUserEntity> users) {
        this.users = users;
    }

    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Date getProcessTime() {
        return processTime;
    }

    public void setProcessTime(Date processTime) {
        this.processTime = processTime;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public List<PortalMessageActionEntity> getActions() {
        return actions;
    }

    public void setActions(List<PortalMessageActionEntity> actions) {
        this.actions = actions;
    }

    public String getMessageClassName() {
        return messageClassName;
    }

    public void setMessageClassName(String messageClassName) {
        this.messageClassName = messageClassName;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(String messageIcon) {
        this.messageIcon = messageIcon;
    }

    public Integer getMessageLevel() {
        return messageLevel;
    }

    public void setMessageLevel(Integer messageLevel) {
        this.messageLevel = messageLevel;
    }

    public Integer getMessageUserId() {
        return messageUserId;
    }

    public void setMessageUserId(Integer messageUserId) {
        this.messageUserId = messageUserId;
    }

    public String getPushDingding() {
        return pushDingding;
    }

    public void setPushDingding(String pushDingding) {
        this.pushDingding = pushDingding;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }
}
