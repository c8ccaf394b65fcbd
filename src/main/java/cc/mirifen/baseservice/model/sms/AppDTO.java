/*
 * Serializable parameters for saving an application: its id, name and a prefix string.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 保存应用的参数，id 为空时新增
 */
@Data
public class AppDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String prefix;
}
