/*
 * Serializable Lombok data holder for an activity: its number, name, integer status, and begin and
 * end times.
 */
package cc.mirifen.cms.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * cms 活动
 */
@Data
public class ActiveDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activeNo;
    private String activeName;
    private Integer status;
    private Date beginTime;
    private Date endTime;
}
