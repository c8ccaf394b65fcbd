/*
 * Exposes endpoints under /sso that hand out BI access tokens, log users into Metabase, store an
 * encrypted Metabase password per user, and manage PortalSSOEntity records. All handlers except
 * buildGuanyuanAccessToken call getUser(), and the ones that need stored fields reload the user by
 * ID. The token endpoints choose an account name and pass it to GuanyuanBIUtils.buildAccessToken.
 * The Metabase flow relies on saveMetaBasePassword having stored an AESEncrypt result, which
 * buildMetaBaseAccessToken reverses with AESDecrypt before posting it to the session API. Without
 * a stored password, it falls back to a cookie saved on the user or one sent with the request.
 */
package cc.mirifen.baseservice.controller.auth;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.MetabaseEntity;
import cc.mirifen.authority.iservice.MallUserInterface;
import cc.mirifen.authority.utils.GuanyuanBIUtils;
import cc.mirifen.authority.utils.HttpRequestUtils;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.entity.PortalSSOEntity;
import cc.mirifen.baseservice.service.PortalSSOInterface;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.sign.SecurityUtil;
import cc.mirifen.framework.common.utils.web.CookieUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sso")
public class SSOController extends AuthBaseController {

    @Autowired
    private MallUserInterface userInterface;
    @Autowired
    private PortalSSOInterface ssoInterface;
    /**
     * Base address of the Metabase server; /api/session is appended to it for login.
     */
    @Value("${metabase.url}")
    private String metabaseUrl;
    /**
     * Domain passed when writing both Metabase session cookies to the response.
     */
    @Value("${metabase.cookieDomain}")
    private String metabaseCookieDomain;

    @RequestMapping("/buildGuanyuanAccessToken")
    public BaseJsonVo buildGuanyuanAccessToken() {

        // Builds a token for a fixed account string, the same for every caller, and runs no
        // getUser() check.
        return BaseJsonVo.success(GuanyuanBIUtils.buildAccessToken("sso@corp.example"));
    }

    @RequestMapping("/buildGuanyuanAccessTokenNew")
    public BaseJsonVo buildGuanyuanAccessTokenNew(String ssoId) throws AuthorizeException {
        // getUser() runs before the ssoId check, so anything it raises comes before the
        // empty-ssoId error.
        MallUserEntity userEntity = getUser();
        String userMail = null;
        if (StringUtils.isEmpty(ssoId))
            return BaseJsonVo.error("ssoId不能为空");

        PortalSSOEntity ssoEntity = ssoInterface.selectByPrimaryKey(ssoId);
        if (ssoEntity==null)
            return BaseJsonVo.error("ssoId不存在");
        // A loginType of 1 takes the mail stored on the SSO record, and any other value, including
        // null, uses the logged-in user. Integer.valueOf(1).equals avoids unboxing a null
        // loginType.
        if (Integer.valueOf(1).equals(ssoEntity.getLoginType()))//本地创建的用户，获取创建时输入的用户名
            userMail = ssoEntity.getUserMail();
        else {//从sso中授权登录的用户，获取用户名
            // The user is reloaded by ID. The user name is the default account, and a non-empty
            // guanyuanAccount overrides it, so name abc with account x gives x.
            userEntity = sysUserInterface.getMallUser(userEntity.getUserId());
            userMail = userEntity.getUserName();//无邮箱，直接使用域账号作为观远登录用户
            if (StringUtils.isNotEmpty(userEntity.getGuanyuanAccount()))
                userMail = userEntity.getGuanyuanAccount();
        }
        // Catches a type-1 record with no mail and a user with neither a name nor an account.
        if (StringUtils.isEmpty(userMail))
            return BaseJsonVo.error("SSO用户信息不存在");

        return BaseJsonVo.success(GuanyuanBIUtils.buildAccessToken(userMail));
    }


    @RequestMapping("/buildGuanyuanAccessTokenByLoginUser")
    public BaseJsonVo buildGuanyuanAccessTokenByLoginUser() throws AuthorizeException {

        MallUserEntity userEntity = getUser();

        Map<String, String> map = new HashMap<>();
        String message = "";
        // Same rule as buildGuanyuanAccessTokenNew: a non-empty guanyuanAccount replaces the user
        // name.
        userEntity = sysUserInterface.getMallUser(userEntity.getUserId());
        String userMail = userEntity.getUserName();
        if (StringUtils.isNotEmpty(userEntity.getGuanyuanAccount()))
            userMail = userEntity.getGuanyuanAccount();
        map = GuanyuanBIUtils.buildAccessToken(userMail);
        // A null or empty token map counts as failure. On success, the chosen account is added
        // under username so the caller sees which account was used.
        if (map == null || map.isEmpty())
            message = "使用" + userMail + "账号，登录观远BI系统失败";
        else {
            map.put("username",userMail);
        }

        // message is set only on the failure branch, so the error names the account that failed.
        if (map == null || map.isEmpty())
            return BaseJsonVo.error(message);
        else
            return BaseJsonVo.success(map);
    }

    @RequestMapping("/buildMetaBaseAccessToken")
    public BaseJsonVo buildMetaBaseAccessToken(HttpServletRequest request, HttpServletResponse response) throws AuthorizeException {

        MallUserEntity userEntity = getUser();
        // userId is kept here because userEntity is replaced by the reloaded record and later by a
        // fresh entity.
        String userId = userEntity.getUserId();
        Map<String, Object> resultMap = new HashMap<>();
        userEntity = userInterface.getMallUser(userEntity.getUserId());
        // With no stored password, a saved cookie value is replayed under both cookie names.
        // Otherwise, a cookie is taken from the request and saved.
        if (StringUtils.isEmpty(userEntity.getMetabasePassword())) {
            if (StringUtils.isNotEmpty(userEntity.getMetabaseCookie())) {
                CookieUtils.addCookie(response, metabaseCookieDomain, "metabase.SESSION_ID", userEntity.getMetabaseCookie(), -1);
                CookieUtils.addCookie(response, metabaseCookieDomain, "metabase.SESSION", userEntity.getMetabaseCookie(), -1);
                resultMap.put("success",1);
                resultMap.put("message","Metabase登录成功");
                return BaseJsonVo.success(resultMap);
            } else {
                //从请求中获取cookie，并保存到用户中，替换
                Cookie cookie = CookieUtils.getCookie(request, "metabase.SESSION");
                log.info("Metabase登录信息cookie：" + userEntity.getUserName() + "," + cookie);
                // metabase.SESSION is preferred, and metabase.SESSION_ID is the fallback.
                if(cookie==null)
                    cookie = CookieUtils.getCookie(request, "metabase.SESSION_ID");
                if (cookie != null) {
                    log.info("Metabase登录信息cookie：" + userEntity.getUserName());
                    // A new entity holding only the ID and the cookie value is passed to the
                    // update, not the loaded record.
                    userEntity = new MallUserEntity();
                    userEntity.setUserId(userId);
                    userEntity.setMetabaseCookie(cookie.getValue());
                    userInterface.updateByPrimaryKeySelective(userEntity);
                    resultMap.put("success",1);
                    resultMap.put("message","Metabase登录成功");
                    return BaseJsonVo.success(resultMap);
                }

                // Neither a password nor a cookie exists. Like the other Metabase login failures
                // below, this is reported as success 0 inside a success response.
                resultMap.put("success",0);
                resultMap.put("message","请先设置Metabase密码");
                return BaseJsonVo.success(resultMap);
            }
        }
        // AESDecrypt returns null on any exception, and isEmpty treats that as empty, so an
        // undecryptable stored value asks the user to set the password again.
        String token = AESDecrypt(userEntity.getMetabasePassword());
        if(StringUtils.isEmpty(token)){
            resultMap.put("success",0);
            resultMap.put("message","Metabase密码解析失败，请重新设置");
            return BaseJsonVo.success(resultMap);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");
        MetabaseEntity metabaseEntity = new MetabaseEntity();
        metabaseEntity.setUsername(userEntity.getUserName());
        metabaseEntity.setPassword(token);


        // The body carries the user name and the decrypted password, and the header declares JSON.
        HttpEntity<?> entity = new HttpEntity(metabaseEntity, headers);
        String url = metabaseUrl + "/api/session";

        try {
            ResponseEntity<Map> responseEntity = HttpRequestUtils.sendRequest(url, HttpMethod.POST, entity, Map.class);
            Map map = responseEntity.getBody();
            // A response with an id is a session, and the id is written under both cookie names.
            // Otherwise, errors.username is shown when present, as in
            // {"errors":{"username":"..."}}, and a generic wrong-credentials message is used if
            // not.
            if (map.containsKey("id")) {
                CookieUtils.addCookie(response, metabaseCookieDomain, "metabase.SESSION_ID", map.get("id").toString(), -1);
                CookieUtils.addCookie(response, metabaseCookieDomain, "metabase.SESSION", map.get("id").toString(), -1);
                resultMap.put("success",1);
                resultMap.put("message","Metabase登录成功");
                return BaseJsonVo.success(resultMap);
            }
            resultMap.put("success",0);
            if(map.containsKey("errors")){
                Map m = (Map) map.get("errors");
                if(m.containsKey("username"))
                    resultMap.put("message","Metabase登录失败，" +m.get("username").toString());
                else
                    resultMap.put("message","Metabase登录失败，密码或登录名错误，请重试");
            } else {
                resultMap.put("message","Metabase登录失败，密码或登录名错误，请重试");
            }
            return BaseJsonVo.success(resultMap);

        } catch (Exception e) {
            // Any exception in the block, including a failed request or a null body hitting
            // containsKey, skips to the generic error returned below.
            log.info("Metabase登录失败"+e.getMessage(),e);
            e.printStackTrace();
        }
        return BaseJsonVo.error("系统异常Metabase登录失败");
    }

    @RequestMapping("/saveMetaBasePassword")
    public BaseJsonVo saveMetaBasePassword(String password) throws AuthorizeException {

        // This is checked before getUser(), so an empty password returns an error without a user
        // lookup.
        if (StringUtils.isEmpty(password))
            return BaseJsonVo.error("Metabase密码不能为空");
        MallUserEntity userEntity = getUser();
        String userId = userEntity.getUserId();
        userEntity = new MallUserEntity();
        userEntity.setUserId(userId);
        // The stored value is the AESEncrypt result, and if encryption throws, null is passed
        // instead.
        userEntity.setMetabasePassword(AESEncrypt(password));
        userInterface.updateByPrimaryKeySelective(userEntity);
        return BaseJsonVo.success("Metabase密码设置成功");
    }

    //AES加密
    private final String salt = "<AES_SALT>";
    /**
     * Wraps SecurityUtil.encrypt with the salt field and turns any exception into null.
     */
    public String AESEncrypt(String content) {
        try {
            return SecurityUtil.encrypt(content, salt);
        } catch (Exception e) {
            return null;
        }
    }

    //AES解密
    public String AESDecrypt(String content) {
        // Uses the same salt as AESEncrypt. Any exception yields null, which
        // buildMetaBaseAccessToken reports as a parse failure.
        try {
            return SecurityUtil.decrypt(content, salt);
        } catch (Exception e) {
            return null;
        }
    }

    @RequestMapping("/getSSOList")
    public BaseJsonVo getSSOList(PortalSSOEntity ssoEntity) throws AuthorizeException {

        // The return value is unused, so the only effect is whatever check or exception getUser()
        // performs.
        getUser();
        // A null filter is replaced with an empty entity, so getList always receives a non-null
        // argument.
        if (ssoEntity == null)
            ssoEntity = new PortalSSOEntity();
        List<PortalSSOEntity> list = ssoInterface.getList(ssoEntity);
        return BaseJsonVo.success(list);
    }

    @RequestMapping("/saveSSO")
    public BaseJsonVo saveSSO(PortalSSOEntity ssoEntity) throws AuthorizeException {

        getUser();
        if (ssoEntity == null)
            return BaseJsonVo.error("参数错误");
        // The service's BaseJsonVo is returned as is, so its messages reach the caller directly.
        return ssoInterface.saveSSO(ssoEntity);
    }

    @RequestMapping("/deleteSSO")
    public BaseJsonVo deleteSSO(String id) throws AuthorizeException {

        getUser();
        if (StringUtils.isEmpty(id))
            return BaseJsonVo.error("参数错误");
        // The delete's outcome is not checked, so success is reported regardless of whether a row
        // matched.
        ssoInterface.deleteByPrimaryKey(id);
        return BaseJsonVo.success("删除成功");
    }

    @RequestMapping("/getSSO")
    public BaseJsonVo getSSO(String id) throws AuthorizeException {

        getUser();
        if (StringUtils.isEmpty(id))
            return BaseJsonVo.error("参数错误");
        // An unknown id returns success with null data, unlike buildGuanyuanAccessTokenNew, which
        // reports an error.
        PortalSSOEntity ssoEntity = ssoInterface.selectByPrimaryKey(id);
        return BaseJsonVo.success(ssoEntity);
    }


}
