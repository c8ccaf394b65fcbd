/*
 * Declares one operation that returns log entries matching a LogQuery, wrapped in BaseJsonVo.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.log.LogQuery;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.stereotype.Service;

@Service
public interface SysLogInterface {


	public BaseJsonVo getLogList(LogQuery logQueryEntity );
}
