/*
 * Queries request logs from Alibaba Cloud Log Service and returns them as parsed JSON. buildQuery
 * joins a term for each non-null filter field with AND. getLogList sets a time window in Unix
 * seconds, which defaults to the last seven days up to now. It creates a client from the
 * configured host and keys on every call and fetches up to 100 of the newest entries. Each entry
 * is turned into a Jackson tree so the reply holds objects rather than strings, and any failure is
 * logged and answered with one generic error.
 */
package cc.mirifen.baseservice.service.log;

import cc.mirifen.baseservice.dao.MallSysUserMapper;
import cc.mirifen.baseservice.entity.log.LogQuery;
import cc.mirifen.baseservice.service.SysLogInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.aliyun.openservices.log.Client;
import com.aliyun.openservices.log.common.LogItem;
import com.aliyun.openservices.log.common.QueriedLog;
import com.aliyun.openservices.log.exception.LogException;
import com.aliyun.openservices.log.response.GetLogsResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SysLogService implements SysLogInterface {

    /**
     * Connection settings come from the aliyun.sls properties. These placeholders have no default,
     * so a missing property stops the bean from being created.
     */
    @Value("${aliyun.sls.project}")
    private String project;
    @Value("${aliyun.sls.logStore}")
    private String logStore;
    @Value("${aliyun.sls.accessId}")
    private String accessId;
    @Value("${aliyun.sls.accessKey}")
    private String accessKey;
    @Value("${aliyun.sls.host}")
    private String host;


    @Autowired
    private MallSysUserMapper userMapper;

    /**
     * Using getClass() means a subclass logs under its own class name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public BaseJsonVo getLogList(LogQuery logQuery) {

        try {
            Client client = new Client(host, accessId, accessKey);

            String query = buildQuery(logQuery);

            // Both bounds are Unix times in seconds held as int, because GetLogs takes int times.
            int from = 0;
            int to = 0;

            if (StringUtils.isEmpty(logQuery.getStart())) {
                // The default start is 7 × 86400 = 604800 seconds before the current second.
                from = (int) (new Date().getTime() / 1000 - (86400 * 7));
                logger.info("from={}",from);
            } else {
                // The given start string is converted by DateUtils, then narrowed to int with
                // intValue before being passed on.
                from = new Long(DateUtils.dateToTimestamp(logQuery.getStart())).intValue();
            }

            if (StringUtils.isEmpty(logQuery.getEnd())) {
                // The default end is the current second, so an unset end means up to now.
                to = (int) (new Date().getTime() / 1000);
                logger.info("to={}",to);
            } else {
                to = new Long(DateUtils.dateToTimestamp(logQuery.getEnd())).intValue();
            }
            logger.info("日志查询参数:{},{},{},{},{},",project,logStore,from,to,query);
            // The call passes an empty topic, asks for at most 100 lines from offset 0, and sets
            // reverse to true, so the newest entries come first.
            GetLogsResponse logsResponse = client.GetLogs(project, logStore, from, to, "", query, 100L, 0L, true);

            List<String> result = new ArrayList<>();

            ObjectMapper objectMapper = new ObjectMapper();
            List<JsonNode> parsedList = new ArrayList<>(); // 用于存储解析后的对象

            for (QueriedLog log : logsResponse.getLogs()) {
                LogItem item = log.GetLogItem();
                result.add(item.ToJsonString());
                // Each item is serialized and read back by Jackson. A parse failure throws an
                // IOException, which the general catch below turns into the error reply.
                JsonNode node = objectMapper.readTree(item.ToJsonString());
                parsedList.add(node);
            }

            return BaseJsonVo.success(parsedList);
        } catch (LogException e) {
            logger.error("查询日志出错:", e);
        } catch (Exception e) {
            logger.error("查询日志出错:", e);
        }
        return BaseJsonVo.error("查询出错，请联系管理员");
    }

    /**
     * Each non-null field adds a label and value followed by " AND ". Most terms use ":" for a
     * field match; 耗时 and 访问时间 use ":>=" for a lower bound, and 访问方式 and 访问状态 use "=". Values are
     * appended as given, and an empty string is not null, so it still adds a term.
     */
    private String buildQuery(LogQuery logQuery) {
        StringBuilder queryBuilder = new StringBuilder();

        if (logQuery.getUserId() != null) {
            queryBuilder.append("员工ID:").append(logQuery.getUserId()).append(" AND ");
        }
        if (logQuery.getId() != null) {
            queryBuilder.append("唯一ID:").append(logQuery.getId()).append(" AND ");
        }
        if (logQuery.getInterfaceName() != null) {
            queryBuilder.append("接口:").append(logQuery.getInterfaceName()).append(" AND ");
        }
        if (logQuery.getEnvironment() != null) {
            queryBuilder.append("环境:").append(logQuery.getEnvironment()).append(" AND ");
        }
        if (logQuery.getTargetMachine() != null) {
            queryBuilder.append("目标机器:").append(logQuery.getTargetMachine()).append(" AND ");
        }
        if (logQuery.getPort() != null) {
            queryBuilder.append("目标端口:").append(logQuery.getPort()).append(" AND ");
        }
        if (logQuery.getSysName() != null) {
            queryBuilder.append("系统:").append(logQuery.getSysName()).append(" AND ");
        }
        if (logQuery.getGateway() != null) {
            queryBuilder.append("网关:").append(logQuery.getGateway()).append(" AND ");
        }
        if (logQuery.getGateway() != null) {
            queryBuilder.append("网关:").append(logQuery.getGateway()).append(" AND ");
        }
        if (logQuery.getTimes() != null) {
            queryBuilder.append("耗时:>=").append(logQuery.getTimes()).append(" AND ");
        }
        if (logQuery.getAction() != null) {
            queryBuilder.append("访问方式=").append(logQuery.getAction()).append(" AND ");
        }
        if (logQuery.getRequestTime() != null) {
            queryBuilder.append("访问时间:>=").append(logQuery.getRequestTime()).append(" AND ");
        }
        if (logQuery.getRequestStatus() != null) {
            queryBuilder.append("访问状态=").append(logQuery.getRequestStatus()).append(" AND ");
        }
        if (logQuery.getPage() != null) {
            queryBuilder.append("页面:").append(logQuery.getPage()).append(" AND ");
        }

        // 移除最后一个 " AND "
        if (queryBuilder.length() > 0) {
            // " AND " is 5 characters, so only the last separator is cut. For example, userId 7
            // and times 200 give "员工ID:7 AND 耗时:>=200". With no field set, the builder stays empty
            // and an empty query string is returned.
            queryBuilder.setLength(queryBuilder.length() - 5);
        }

        return queryBuilder.toString();
    }
}
