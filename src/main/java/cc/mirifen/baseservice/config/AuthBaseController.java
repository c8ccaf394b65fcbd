/*
 * Base class for controllers that turns the current Shiro user into a MallUserEntity and narrows
 * platform and platform-group lists to what that user may manage. getUser reads the principal map
 * and converts it. It then copies the map into Redis and Memcached under "JSESSIONID" plus the
 * session id, and records the access time. The platform helpers either call getUser or take a
 * group id and comma-separated platform ids directly. getAppId maps a request to a system number,
 * and getUserFromRedis reloads the user record through LoginUtils and SysUserInterface.
 */
package cc.mirifen.baseservice.config;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.PlatformEntity;
import cc.mirifen.authority.entity.PlatformGroupEntity;
import cc.mirifen.authority.iservice.MallLoginLogInterface;
import cc.mirifen.authority.iservice.PlatformGroupInterface;
import cc.mirifen.authority.iservice.PlatformInterface;
import cc.mirifen.authority.iservice.SysUserInterface;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.login.LoginUtils;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基础数据：controller基类
 */
public class AuthBaseController {

    protected Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private PlatformInterface platFormInterface;
    @Autowired
    private PlatformGroupInterface platFormGroupInterface;
    @Autowired
    protected SysUserInterface sysUserInterface;
    @Autowired
    protected MallLoginLogInterface mallLoginLogInterface;
    @Autowired
    private RedisCacheUtil redisCacheUtil;//Redis工具类

    @Autowired
    private MemcachedService memcachedService;

    @Autowired
    private LoginUtils loginUtils;

    protected MallUserEntity getUser() throws AuthorizeException
    {

        //从ShiroSecurityUtils中取出当前登录用户信息
        Subject subject = SecurityUtils.getSubject();

        // A missing subject or principal means nobody is logged in. The same message is thrown
        // when conversion fails below.
        if (null == subject || null == subject.getPrincipal()) {
            throw new AuthorizeException("用户未登陆");
        }

        MallUserEntity user = convertUserEntity(subject);
        if (user == null) {
            throw new AuthorizeException("用户未登陆");
        }

        // Cache writes are best-effort: any exception is printed and swallowed, so getUser still
        // returns the user when Redis or Memcached is unavailable.
        try {
            //封装用户登录信息到redis
            if (redisCacheUtil.get(subject.getSession().getId().toString()) == null){
                redisCacheUtil.set("JSESSIONID" + subject.getSession().getId().toString(), (Map<String, String>)subject.getPrincipal(), 259200L);
            }
        }
        catch (Exception redisError)
        {
            redisError.printStackTrace();
        }

        try {
            if (memcachedService.get(subject.getSession().getId().toString()) == null){
                memcachedService.set("JSESSIONID" + subject.getSession().getId().toString(), (Map<String, String>)subject.getPrincipal(), 259200);
            }
        }
        catch (Exception memcachedError)
        {
            memcachedError.printStackTrace();
        }

        //存入最近登录的时间
        sysUserInterface.updateUserAccessTime(user.getUserId());

        return user;
    }

    /**
     * Returns null instead of throwing when there is no principal or the map cannot be converted.
     * A principal that is not a Map fails the cast and also ends up in the catch.
     */
    protected MallUserEntity convertUserEntity(Subject subject)
    {
        try
        {
            if (null == subject || null == subject.getPrincipal()) {
                return null;
            } else {
                Map<String, String> map = (Map<String, String>) subject.getPrincipal();

                return (MallUserEntity) ObjectConvert.mapConvertToObject(map, MallUserEntity.class);
            }
        }
        catch (Exception e)
        {
            log.error("convertUserEntity error:{}",e);
            return null;
        }
    }

    /**
     * 获取用户可管理的平台
     * @return
     * @throws AuthorizeException
     */
    protected List<PlatformEntity> getUserPlatFormList()throws AuthorizeException{
        MallUserEntity user = this.getUser();
        // intValue() requires the user's platformGroupId to be non-null.
        return getUserPlatFormList(user.getPlatformGroupId().intValue(), user.getPlatformId());
    }

    protected List<PlatformEntity> getUserPlatFormList(int platformGroupId, String platformIds){
        List<PlatformEntity> ls = null;
        // Group id 0 means all groups, so every valid platform is loaded; any other id loads only
        // that group's valid platforms.
        if(platformGroupId == 0){
            ls = platFormInterface.getValidPlatFormList4All();
        }else{
            ls = platFormInterface.getValidPlatFormList(platformGroupId);
        }

        // An empty id string means no restriction. Otherwise ids are matched as strings, so "3,7"
        // keeps platforms 3 and 7. A space after a comma would prevent a match, because split does
        // not trim.
        if(StringUtils.isEmpty(platformIds)){
            return ls;
        }else{
            final List<String> platFormList = Arrays.asList(platformIds.split(","));
            return ls.stream().filter(platFormEntity -> platFormList.contains(platFormEntity.getPlatformId()+"")).collect(Collectors.toList());
        }
    }

    /**
     * Returns "全部" (all) for an empty id string; otherwise returns the comma-joined names of the
     * filtered platforms in list order.
     */
    protected String getUserPlatFormNames(int platformGroupId, String platformIds){
        if(StringUtils.isEmpty(platformIds)){
            return "全部";
        }else{
            return String.join(",", getUserPlatFormList(platformGroupId, platformIds)
                    .stream().map(platFormEntity -> platFormEntity.getPlatformName()).collect(Collectors.toList()));
        }
    }

    /**
     * 获取用户可管理的平台组列表
     * @return
     * @throws AuthorizeException
     */
    protected List<PlatformGroupEntity> getUserValidPlatFormGroupList() throws AuthorizeException{
        MallUserEntity user = this.getUser();
        return getUserValidPlatFormGroupList(user.getPlatformGroupId());
    }

    protected List<PlatformGroupEntity> getUserValidPlatFormGroupList(Integer platformGroupId){
        List<PlatformGroupEntity> ls = platFormGroupInterface.getValidPlatFormGroupList();

        // A null or 0 id means the user may manage every valid group. Any other id keeps only the
        // groups whose id equals it.
        if(platformGroupId != null && platformGroupId != 0){
            ls = ls.stream().filter(platFormGroupEntity -> platformGroupId.equals(platFormGroupEntity.getPlatformGroupId()))
                    .collect(Collectors.toList());
        }
        return ls;
    }

    /**
     * Defaults to "全部公司" (all companies) for a null or 0 id. Otherwise the group's name is looked
     * up, which needs getPlatFormGroup to return a group.
     */
    protected String getUserValidPlatFormGroupName(Integer platformGroupId){
        String name ="全部公司";
        if(platformGroupId != null && platformGroupId != 0){
            PlatformGroupEntity platFormGroup  = platFormGroupInterface.getPlatFormGroup(platformGroupId);
            name = platFormGroup.getPlatformGroupName();
        }

        return name;
    }

    /**
     * 根据请求头来判断属于哪个系统
     * @param request
     * @return
     */
    protected Integer getAppId(HttpServletRequest request){
        // An explicit appId parameter takes precedence, and a non-numeric value throws
        // NumberFormatException.
        if(request.getParameter("appId") != null){
            return Integer.valueOf(request.getParameter("appId"));
        }

        // Without the parameter, the lower-cased Origin header decides. A missing or empty header
        // gives 1, an origin containing "csms" or "cms" gives 1, one containing "sale" gives 2,
        // and anything else gives null. The cms test runs first, so an origin containing both maps
        // to 1.
        String origin = request.getHeader("Origin");
        if(StringUtils.isEmpty(origin)){
            return 1;
        }
        origin = origin.toLowerCase();
        if(origin.indexOf("csms") >= 0 || origin.indexOf("cms") >= 0){
            return 1;
        }
        if(origin.indexOf("sale") >= 0){
            return 2;
        }
        return null;
    }
    /**
     * Unlike getUser, this reloads the user record by id from SysUserInterface, starting from the
     * map that LoginUtils supplies. Any failure, including the "用户不存在" exception thrown inside the
     * try, is logged and replaced by "用户未登陆".
     */
    public MallUserEntity getUserFromRedis() throws AuthorizeException
    {

        try
        {
            Map<String, String> map = loginUtils.getUserMap();
            MallUserEntity userEntity  = (MallUserEntity)ObjectConvert.mapConvertToObject(map, MallUserEntity.class);
            userEntity = sysUserInterface.getMallUser(userEntity.getUserId());
            if (userEntity == null){
                throw new AuthorizeException("用户不存在");
            }
            return userEntity;
        }catch (Exception e){
            log.error("getUser登录异常:"+e.getMessage());
        }
        throw new AuthorizeException("用户未登陆");
    }

}
