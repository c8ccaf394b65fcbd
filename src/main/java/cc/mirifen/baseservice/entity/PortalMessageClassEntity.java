/*
 * Configuration of a message class or folder: its source, invoke target, schedule fields, template
 * text parts, push flags and last-run figures. PortalMessageClassVo extends it with actions, users
 * and push settings.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 消息分类：mode 1 分类，2 文件夹；invokeType 1 对方push，2 主动拉取（invokeUrl 为地址），3 执行sql（invokeUrl 为sql）
 */
@Data
public class PortalMessageClassEntity implements Serializable {
    private String id;
    private String name;
    /**
     * Points at another row's id, which lets classes sit under folders in a tree.
     */
    private String parentId;
    private Integer mode;
    private Integer status;
    private String messageSource;
    private Integer messageType;
    private Integer messageLevel;
    private String messageIcon;
    private Integer invokeType;
    private String invokeUrl;
    private String cron;
    private Date nextTime;
    private Integer appId;
    private String toolsSheetId;
    /**
     * These message fields share names with fields of PortalMessageEntity and
     * PortalMessageUserEntity.
     */
    private String messagePrimaryKey;
    private String messageFromUserId;
    private String messageTitle;
    private String messageHead;
    private String messageBody;
    private String messageTail;
    private String messageRemark;
    private Integer mergeSend;
    private Integer subscribe;
    private String pushDingding;
    private String lastMessage;
    private Integer lastDataCount;
    private Date lastTime;
    private Date createTime;
    private String creapteUserId;
    private Date updateTime;
    private String updateUserId;
}
