/*
 * An SMS application record with a name and signature, plus create and update dates; Lombok
 * generates its accessors.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 短信应用
 */
@Data
public class AppEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    /** 短信签名 */
    private String prefix;
    private Date createDate;
    private Date updateDate;
}
