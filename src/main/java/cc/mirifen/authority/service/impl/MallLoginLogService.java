/*
 * Writes one login log row per call, stamping the time and the client address.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.MallLoginLogMapper;
import cc.mirifen.authority.entity.MallLoginLogEntity;
import cc.mirifen.authority.iservice.MallLoginLogInterface;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class MallLoginLogService implements MallLoginLogInterface {
    @Resource
    private MallLoginLogMapper mallLoginLogMapper;

    @Override
    public void loginLog(HttpServletRequest request, String userName, boolean success, String message) {
        MallLoginLogEntity log = new MallLoginLogEntity();
        log.setUserName(userName);
        log.setSuccess(success ? 1 : 0);
        log.setMessage(message);
        // Behind a proxy, the first X-Forwarded-For entry is the client: a header "A, B" gives A.
        // With no such header, or an empty one, the socket's remote address is used.
        String ip = request.getHeader("X-Forwarded-For");
        log.setIp(StringUtils.isEmpty(ip) ? request.getRemoteAddr() : ip.split(",")[0].trim());
        // The time comes from the server clock at write time; the caller does not supply it.
        log.setLoginTime(new Date());
        mallLoginLogMapper.insertSelective(log);
    }
}
