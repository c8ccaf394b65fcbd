package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务推送日志（此处只有短信通道用到的字段，任务议题补全）
 */
@Data
public class TaskPushLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String pushText;
    private Date pushThirdTime;
    private Integer isCaixin;
    private Integer isSuccess;
}
