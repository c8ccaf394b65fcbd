/*
 * Wires Shiro into Spring: one security manager backed by a UserRealm that looks users up through
 * SysUserInterface, and a filter whose single rule lets every path through anonymously.
 */
package cc.mirifen.authority.config;

import cc.mirifen.authority.Repository.shiro.UserRealm;
import cc.mirifen.authority.iservice.SysUserInterface;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Shiro：会话用容器的 HttpSession（与 request.getSession() 同一个 id）；
 * 不按路径拦截，需要登录的接口由 getUser() 判断（未登录抛 AuthorizeException）
 */
@Configuration
public class ShiroConfig {

    /**
     * Static, so Spring can register this post-processor before the configuration class itself is
     * created.
     */
    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

    @Bean
    public DefaultWebSecurityManager securityManager(SysUserInterface sysUserInterface) {
        return new DefaultWebSecurityManager(new UserRealm(sysUserInterface));
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean factory = new ShiroFilterFactoryBean();
        factory.setSecurityManager(securityManager);
        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/**", "anon");
        factory.setFilterChainDefinitionMap(chain);
        return factory;
    }
}
