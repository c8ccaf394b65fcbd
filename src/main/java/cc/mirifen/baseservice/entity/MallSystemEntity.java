/*
 * Registered system row keyed by code, with name, status, controlStatus and a remark; Lombok
 * generates the accessors.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统注册：code 为主键
 */
@Data
public class MallSystemEntity implements Serializable {
    private String code;
    private String name;
    private Integer status;
    private Integer controlStatus;
    private String remark;
}
