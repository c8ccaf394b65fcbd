/*
 * Plain Lombok bean holding the two fields the login request body needs.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * Metabase 登录（POST /api/session）的请求体
 */
@Data
public class MetabaseEntity {
    private String username;
    private String password;
}
