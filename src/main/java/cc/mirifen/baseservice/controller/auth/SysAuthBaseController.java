/*
 * Serves the /auth endpoints built on the inherited authority helpers. It lists the current user's
 * platform groups and platforms, logs in with a password through Shiro or with a one-time code
 * whose scope must be snsapi_base, returns user details and menus, logs out, and runs a
 * captcha-plus-SMS password reset. Requests share state through Redis. The captcha endpoint stores
 * the expected text under a session-keyed entry, and login and sendMobileValidateCode each consume
 * that entry once, so /captcha must come first. sendMobileValidateCode stores a code that findPwd
 * reads from the same session. Password failures are counted per user name and block further
 * attempts for an hour after five.
 */
package cc.mirifen.baseservice.controller.auth;

import cc.mirifen.authority.Repository.shiro.EasyTypeToken;
import cc.mirifen.authority.Repository.sys.ValidateService;
import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.entity.PlatformEntity;
import cc.mirifen.authority.entity.PlatformGroupEntity;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.service.channel.MessageContext;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.sign.MD5;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/auth")
public class SysAuthBaseController extends AuthBaseController {


    /**
     * Holds captcha texts, SMS codes and login-failure counters, so these values outlive a single
     * request.
     */
    @Autowired
    private RedisCacheUtil redisCacheUtil;

    /**
     * Sends the reset code in sendMobileValidateCode.
     */
    @Autowired
    private MessageContext messageContext;

    /**
     * Newline-separated user names that skip the captcha in login; each line must equal the user
     * name exactly.
     */
    @Value("${laissezPasser}")
    private String laissezPasser;

    /**
     * 获取用户的权限分组
     * @return
     * @throws AuthorizeException
     */
    @RequestMapping("/platFormGroupList")
    @ResponseBody
    public List<PlatformGroupEntity> getPlatFormGroupList() throws AuthorizeException{
        return getUserValidPlatFormGroupList();
    }

    @RequestMapping("/allPlatFormGroupList")
    @ResponseBody
    public List<PlatformGroupEntity> getAllPlatFormGroupList() throws AuthorizeException{
        // Prepends a synthetic "全部" entry with group id 0 whatever groups the user has, so the
        // result always has at least one element; add(0, …) needs the returned list to accept
        // insertion.
        List<PlatformGroupEntity> ls = getUserValidPlatFormGroupList();
        PlatformGroupEntity platFormGroupEntity = new PlatformGroupEntity();
        platFormGroupEntity.setPlatformGroupId(0);
        platFormGroupEntity.setPlatformGroupName("全部");
        ls.add(0, platFormGroupEntity);
        return ls;
    }

    /**
     * 判断当前用户所在的GroupId,如果是0的话，就把全部加进去
     * @return
     * @throws AuthorizeException
     */
    @RequestMapping("/allMyPlatFormGroupList")
    @ResponseBody
    public List<PlatformGroupEntity> allMyPlatFormGroupList() throws AuthorizeException{
        List<PlatformGroupEntity> ls = getUserValidPlatFormGroupList();
        // Only users whose own group id is 0 get the synthetic entry; everyone else sees just
        // their valid groups.
        if(getUser().getPlatformGroupId().equals(0)) { //如果系统组为全部的话，增加一个全部的选项
            PlatformGroupEntity platFormGroupEntity = new PlatformGroupEntity();
            platFormGroupEntity.setPlatformGroupId(0);
            platFormGroupEntity.setPlatformGroupName("全部");
            ls.add(0, platFormGroupEntity);
        }
        return ls;
    }


    /**
     * 获取用户的平台列表
     * @return
     * @throws AuthorizeException
     */
    @RequestMapping("/platFormList")
    @ResponseBody
    public List<PlatformEntity> getPlatFormList() throws AuthorizeException{
        return getUserPlatFormList();
    }


    /**
     * 登录
     * @param request
     * @param response
     * @param userName 用户名
     * @param passWord  密码
     * @return
     * @throws AuthorizeException
     */
    @RequestMapping("/login")
    @ResponseBody
    public BaseJsonVo login(HttpServletRequest request, HttpServletResponse response,String userName, String passWord, String imageValidateCode) throws AuthorizeException {
		log.info("登录开始,用户名:{},验证码:{}",userName,imageValidateCode);
		//默认限制最大登录错误次数
		int maxErrorLoginCount = 5;
		Integer errorLoginCount = 0;
		if(request.getSession() == null || request.getSession().getId() == null) {
			return BaseJsonVo.paramError("登录需要启用cookie");
		}
		// The gate entry login_error_key_ expires after an hour; when it is gone the raw counter
		// login_error_ is cleared too, so counting restarts. Example: five failures leave 5 in
		// both keys, and an hour later get returns null, errorLoginCount becomes 0 and the counter
		// is removed.
		errorLoginCount = (Integer) redisCacheUtil.get("login_error_key_" + userName);
		if (errorLoginCount == null) {
			errorLoginCount = 0;
			redisCacheUtil.remove("login_error_" + userName);
		}
		//判断错误次数
		if (errorLoginCount >= maxErrorLoginCount) {
			return BaseJsonVo.paramError("登录错误次数过多，请1小时后再试");
		}
		//如果用户是白名单用户，不再判断验证码
		String[] arr = laissezPasser.split("\\n");
		Boolean isLaissezPasser = false;
		for (String s : arr) {
			if (s.equals(userName)) {
				isLaissezPasser = true;
				break;
			}
		}
		// Only users on the laissezPasser list skip this captcha block.
		if (!isLaissezPasser) {
			log.info("用户名:{},获取验证码:key{}",userName,request.getSession().getId());
			//校验图形验证码
			String sessionCode = (String) redisCacheUtil.get("captcha_" + request.getSession().getId());
			if (StringUtils.isEmpty(sessionCode)) {
				return BaseJsonVo.paramError("验证码已过期，请刷新验证码");
			}
			// The stored captcha is deleted before comparing, so each captcha allows one attempt,
			// right or wrong. The input is trimmed and lowercased, so a stored text containing
			// uppercase letters could never match.
			redisCacheUtil.remove("captcha_" + request.getSession().getId());
			if (StringUtils.isEmpty(imageValidateCode) || !sessionCode.equals(imageValidateCode.trim().toLowerCase())) {
				return BaseJsonVo.paramError("验证码错误");
			}
		}
		Integer simplePwd = 0;
		// A stale or never-changed password does not block login; it only sets simplePwd to 1 in
		// the success response.
		BaseJsonVo jsonVo = simplePwd(userName, passWord);
		if (!jsonVo.isSuccess()) {
			simplePwd = 1;
		}
		UsernamePasswordToken token = new UsernamePasswordToken(userName, passWord);
		Subject subject = SecurityUtils.getSubject();
		try {
			subject.login(token);
		} catch( UnknownAccountException ex ) {
			// Each unknown-name or wrong-password failure increments the counter and copies it
			// into the gate key with a fresh one-hour expiry, so the lockout window restarts on
			// every failure. Example: the third failure yields 3 and the message reports 2
			// attempts left.
			errorLoginCount = redisCacheUtil.increment("login_error_" + userName, 1);
			redisCacheUtil.set("login_error_key_" + userName, errorLoginCount, 60*60);
			mallLoginLogInterface.loginLog(request, userName, false, "用户名不存在，剩余登录次数：" + (maxErrorLoginCount - errorLoginCount));
			return BaseJsonVo.paramError("用户名不存在，剩余登录次数：" + (maxErrorLoginCount - errorLoginCount));
		} catch( IncorrectCredentialsException ice ) {
			errorLoginCount = redisCacheUtil.increment("login_error_" + userName, 1);
			redisCacheUtil.set("login_error_key_" + userName, errorLoginCount, 60*60);
			mallLoginLogInterface.loginLog(request, userName, false, "用户名密码不匹配，剩余登录次数：" + (maxErrorLoginCount - errorLoginCount));
			return BaseJsonVo.paramError("用户名密码不匹配，剩余登录次数：" + (maxErrorLoginCount - errorLoginCount));
		}	catch( AuthenticationException ae ) {
			ae.printStackTrace();
			log.error("其他的登录错误",ae);
			mallLoginLogInterface.loginLog(request, userName, false, "其他的登录错误" + ae.getMessage());
			return BaseJsonVo.paramError("其他的登录错误" + ae.getMessage());
		}
		if(subject.isAuthenticated()){
			getUser();
			mallLoginLogInterface.loginLog(request, userName, true, "登录成功");
			// A success clears both counter keys, so the next failure starts again from one.
			redisCacheUtil.remove("login_error_" + userName, "login_error_key_" + userName);
			MallUserEntity user = convertUserEntity(subject);
			// Reloads the full user record by the id taken from the authenticated subject before
			// recording the login time.
			user = sysUserInterface.getMallUser(user.getUserId());
			sysUserInterface.updateUserLoginTime(user.getUserId());
			HashMap map = new HashMap();
			map.put("test", "check");
			map.put("userNick", user.getUserNick());
			map.put("userId", user.getUserId());
			map.put("userName", user.getUserName());
			map.put("avatar", user.getAvatar());
			map.put("groupName", getUserValidPlatFormGroupName(user.getPlatformGroupId()));

			// Uses the count read at the start of the request. Example: after two earlier failures
			// this reports 3.
			map.put("balanceLoginCount", maxErrorLoginCount - errorLoginCount);
			map.put("simplePwd",simplePwd);
			return BaseJsonVo.success(map);
		}
		// Reached only when subject.login returned without throwing but the subject still is not
		// authenticated.
		mallLoginLogInterface.loginLog(request, userName, false, "登录错误");
		return BaseJsonVo.error("登录错误");
	}

	private void clearAll(HttpServletRequest request, HttpServletResponse response){
		Cookie[] cookies = request.getCookies();
		if(cookies!=null){
			for (Cookie cookie : cookies) {
        		if(cookie.getName().contains("JSESSIONID")){
            		cookie.setValue(null);
            		cookie.setMaxAge(-1);
            		cookie.setPath("/");//根据你创建cookie的路径进行填写
            		response.addCookie(cookie);
        		}
    		}
		}
	}

	/**
	 * Builds the same fields as the password-login response except avatar. loginQw passes 5, 0 and
	 * 0, so its balanceLoginCount is always 5 and simplePwd is 0.
	 */
	private HashMap getLoginUserHashMap(HttpServletResponse response,int maxErrorLoginCount,Integer errorLoginCount,Integer simplePwd,MallUserEntity user) {
		HashMap map = new HashMap();
		map.put("test", "check");
		map.put("userNick", user.getUserNick());
		map.put("userId", user.getUserId());
		map.put("userName", user.getUserName());
		map.put("groupName", getUserValidPlatFormGroupName(user.getPlatformGroupId()));
		map.put("balanceLoginCount", maxErrorLoginCount - errorLoginCount);
		map.put("simplePwd",simplePwd);
		return map;
	}


	@RequestMapping("/loginQw")
	@ResponseBody
	public BaseJsonVo loginQw(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String pageRedirectUrl = request.getParameter("redirect_uri");

		String return_params = "success=0";
		//判断是否有其他参数需要接收
		String params = "";
		String code = request.getParameter("code");
		String state = request.getParameter("state");
		String scope = request.getParameter("scope");

		// Without a code the user service is never called.
		if(StringUtils.isEmpty(code)){
			log.error("code为空");
			return BaseJsonVo.paramError("code不能为空");
		}
		log.info("企微登录,code={},redirect_uri={},scope={}",code,pageRedirectUrl,scope);
		// Any scope other than snsapi_base is refused without resolving the code.
		if("snsapi_base".equals(scope)){
			MallUserEntity user ;
			try{
				// Resolves the code, state and scope to a user; a lookup failure surfaces as one
				// of the caught exceptions below.
				user = sysUserInterface.loginQw(code,state,scope);
				if(!StringUtils.isEmpty(params)){
					pageRedirectUrl = pageRedirectUrl + (pageRedirectUrl.indexOf("?") > -1 ? "&" : "?") + return_params + params;
				}
				log.info("企微登录,code={},redirect_uri={},scope={}",code,pageRedirectUrl,scope);
				// Logs in to Shiro with a token built from the resolved user name alone, with no
				// password.
				EasyTypeToken token = new EasyTypeToken(user.getUserName());
				Subject subject = SecurityUtils.getSubject();
				subject.login(token);
				if(subject.isAuthenticated()){
					user = getUser();
					HashMap map = getLoginUserHashMap(response,5,0,0,user);
					log.info("登录:{}成功,返回页面url={}", user.getUserName(), pageRedirectUrl);
					return BaseJsonVo.success(map);
				}else{
					log.error("用户:{}登录失败:{} 认证未通过", user.getUserName(), subject.isAuthenticated());
				}
			}catch (AuthorizeException e){
				log.error("查询登录用户失败  认证失败",e);
			}catch (AuthenticationException e) {
				log.error("用户登录失败 认证失败2",e);
			} catch (Exception ex) {
				log.error("用户登录失败,错误消息",ex);
			}
			// Every failure path, including an unauthenticated subject, collapses into this one
			// generic reply; the detail only goes to the log.
			return BaseJsonVo.paramError("登录失败,请重试");
		}else{
			return BaseJsonVo.paramError("授权类型错误");
		}
	}


	/**
	 * 获取用户信息
	 * @return
	 * @throws AuthorizeException
	 */
	@RequestMapping("/getUserDetail")
	@ResponseBody
	public BaseJsonVo getUserDetail() throws AuthorizeException{
		// Needs an authenticated user; the fields mirror the login response without the counters.
		MallUserEntity user = getUser();
		HashMap map = new HashMap();
		map.put("userNick",user.getUserNick());
		map.put("userId",user.getUserId());
		map.put("userName",user.getUserName());
		map.put("groupName",getUserValidPlatFormGroupName(user.getPlatformGroupId()));
		map.put("avatar",user.getAvatar());
		return BaseJsonVo.success(map);
	}

	/**
	 * 注销
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/logout")
	@ResponseBody
	public BaseJsonVo logout(HttpServletRequest request, HttpServletResponse response) {
		Subject subject = SecurityUtils.getSubject();
		if(subject.isAuthenticated()){
			convertUserEntity(subject);
			// Runs before logout, while the subject still holds the authenticated session whose id
			// forms the key.
			redisCacheUtil.remove("JSESSIONID" + subject.getSession().getId().toString());
		}
		// Called even for unauthenticated subjects, so this endpoint always answers success.
		subject.logout();

		return BaseJsonVo.success("");
	}

	/**
	 * 获取用户的所在菜单按钮
	 * @param serviceId
	 * @param btnShow
	 * @return
	 * @throws AuthorizeException
	 */
	@RequestMapping("/getSysUserMenu")
	@ResponseBody
	public BaseJsonVo getSysUserMenu(String serviceId, String btnShow) throws AuthorizeException{
		MallUserEntity user = getUser();
		return BaseJsonVo.success(sysUserInterface.getSysUserMenu(user.getUserId(), serviceId, btnShow));
	}

	/**
	 * 登陆页面生成图片验证码
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("/captcha")
	@ResponseBody
	public BaseJsonVo captcha(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if(request.getSession() == null || request.getSession().getId() == null) {
			// Throws instead of returning a JSON error, unlike the other endpoints' session
			// checks.
			throw new Exception("session is null");
		}
		Map<String,String> map = ValidateService.createImageCode(request,"1,5");
		log.info("验证码key:{},value:{}",request.getSession().getId(),map.get("text"));
		// The expected text lives for five minutes under the session id; login and
		// sendMobileValidateCode look it up with the same key.
		redisCacheUtil.set("captcha_" + request.getSession().getId(), map.get("text"), 60 * 5);
		// Removes the answer text so only the remaining entries reach the client.
		map.remove("text");
		return BaseJsonVo.success(map);
	}

	/**
	 * 发送手机验证码
	 * @param request
	 * @param mobile
	 * @param imgValidateCode
	 */
	@RequestMapping("/sendMobileValidateCode")
	@ResponseBody
	public BaseJsonVo sendMobileValidateCode(HttpServletRequest request, HttpServletResponse response, String mobile, String imgValidateCode) {
		if(request.getSession() == null || request.getSession().getId() == null) {
			return BaseJsonVo.paramError("登录需要启用cookie");
		}
		if(StringUtils.isEmpty(mobile)){
			return BaseJsonVo.error("手机号不能为空");
		}
		if(StringUtils.isEmpty(imgValidateCode)){
			return BaseJsonVo.error("图形验证码不能为空");
		}
		//校验图形验证码
		String sessionCode = (String) redisCacheUtil.get("captcha_" + request.getSession().getId());
		if(StringUtils.isEmpty(sessionCode)){
			return BaseJsonVo.error("图形验证码已过期1");
		}
		// Same one-shot rule as in login: the captcha is consumed before the comparison, even when
		// the comparison fails.
		redisCacheUtil.remove("captcha_" + request.getSession().getId());
		if(StringUtils.isEmpty(imgValidateCode) || !sessionCode.equals(imgValidateCode.trim().toLowerCase())) {
			return BaseJsonVo.paramError("图形验证码错误");
		}

		// A code is only sent for a mobile number already tied to a user.
		MallUserEntity userEntity = sysUserInterface.getMallUserByMobile(mobile);
		if(userEntity == null) {
			return BaseJsonVo.error("手机号不存在,请先注册");
		}
		// Hashing session id plus mobile ties the code to this session and number; findPwd
		// rebuilds the same key, so it must come from the same session.
		String key = "sendMobileMessage60_" + MD5.sign(request.getSession().getId() + mobile);
		//判断是否已经发送验证码
		if(redisCacheUtil.get(key) != null) {
			return BaseJsonVo.error("请勿频繁发送");
		}

		// A four-digit numeric code.
		String validateCode = RandomUtils.generateNumString(4);
		String msg = "验证码: " + validateCode;
		if(redisCacheUtil.set(key, validateCode, 57)) {
			// The error counter is reset only after the new code is stored, so each fresh code
			// gets its own five tries.
			redisCacheUtil.remove(key + "_error");
			// The sender's result is returned as is, so a delivery failure is reported by
			// pushMessage, not here.
			return messageContext.pushMessage(msg,mobile,"","JI1139","269820");
		}else {
			return BaseJsonVo.error("发送失败");
		}

	}

	/**
	 * 重置密码
	 * @param request
	 * @param mobile
	 * @param validateCode
	 * @param pwd
	 * @return
	 */
	@RequestMapping("/findPwd")
	@ResponseBody
	public BaseJsonVo findPwd(HttpServletRequest request, String mobile, String validateCode,String pwd) {
		if(StringUtils.isEmpty(mobile)){
			return BaseJsonVo.error("手机号不能为空");
		}
		if(StringUtils.isEmpty(validateCode)){
			return BaseJsonVo.error("验证码不能为空");
		}
		if(StringUtils.isEmpty(pwd)){
			return BaseJsonVo.error("密码不能为空");
		}
		// Same key as sendMobileValidateCode; the stored code must still be within its 57-second
		// life.
		String key = "sendMobileMessage60_" + MD5.sign(request.getSession().getId() + mobile);
		String code = (String) redisCacheUtil.get(key);
		// The comparison ignores case on both sides.
		if(StringUtils.isEmpty(code) || !validateCode.toLowerCase().equals(code.toLowerCase())){
			//验证码错误5次后作废，需重新获取
			if(StringUtils.isNotEmpty(code) && redisCacheUtil.increment(key + "_error", 1) >= 5){
				redisCacheUtil.remove(key, key + "_error");
			}
			return BaseJsonVo.error("验证码错误");
		}
		MallUserEntity user = sysUserInterface.getMallUserByMobile(mobile);
		if(user == null) {
			return BaseJsonVo.error("手机号不存在,请先注册");
		}else if(!Integer.valueOf(1).equals(user.getStatus())){
			return BaseJsonVo.error("账号已被禁用");
		}
		// Stores the password hashed with MD5.sign, not in plain text.
		sysUserInterface.updateSysUserPwd(user.getUserId(), MD5.sign("mirifen", pwd));
		// Consumes the code, so one code resets the password only once.
		redisCacheUtil.remove(key, key + "_error");
		return BaseJsonVo.success("修改成功");
	}

	//没有修改密码时间或者超过3个月未修改密码，认为是简单密码
	private BaseJsonVo simplePwd(String userName,String pwd){
		MallUserEntity userEntity = sysUserInterface.getSysUser4name(userName);

		if(userEntity == null){
			return BaseJsonVo.error("用户名不存在");
		}else if(userEntity.getLastUpdatePassTime() == null || userEntity.getLastUpdatePassTime().getTime() < DateUtils.addMonths(new Date(), -3).getTime()) {
			return BaseJsonVo.error("没有修改密码时间或者超过3个月，认为是简单密码，需要修改");
		}
		return BaseJsonVo.success("");
	}

}
