/*
 * Queues per-account real-time tasks and later pushes messages for those that come due.
 * saveRealTimeTask inserts a row in the UNDO state with its create time set 30 minutes ahead, and
 * that time then serves as the due time. The async pushRealTimeTask methods page through undone
 * rows via RealtimeTaskMapper and mark each due row with saveRealTimeTaskResult. They then look up
 * the customer through CustomerInfoInvoke and hand new customers to TaskInterface.preview. Marking
 * happens before sending, so a row leaves the queried status even if the lookup or the send fails.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.RealTimeExecTaskStatusEnum;
import cc.mirifen.baseservice.dao.RealtimeTaskMapper;
import cc.mirifen.baseservice.entity.RealtimeTaskEntity;
import cc.mirifen.baseservice.service.RealTimeTaskInterface;
import cc.mirifen.baseservice.service.TaskInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.CustomerInfoInvoke;
import cc.mirifen.cms.dto.CustomerInfoDTO;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class RealTimeTaskService implements RealTimeTaskInterface {
    private static final Logger logger = LoggerFactory.getLogger(RealTimeTaskService.class);

    @Autowired
    private RealtimeTaskMapper realtimeTaskMapper;

    @Autowired
    protected MemcachedService memcachedService;

    @Autowired
    private TaskInterface taskInterface;

    @Autowired
    private CustomerInfoInvoke customerInfoInvoke;

    @Override
    @Async
    public void pushRealTimeTask() {
        int pageSize = 1000;
        int left = 0;
        // The loop has no end condition of its own; it stops only after a page comes back with
        // fewer than pageSize rows. For example, a page of 1000 rows keeps it going, while 999
        // rows end it once they are processed.
        for (int i = 0; ; i++) {

            // PageHelper applies only to the next query, so offsetPage must stay directly before
            // getCustomerList. Processed rows are updated to a new status and drop out of the
            // result, so only the rows left in it (not yet due) are skipped.
            PageHelper.offsetPage(left, pageSize, false);
            RealtimeTaskEntity realtimeTaskEntity = new RealtimeTaskEntity();
            realtimeTaskEntity.setExecStatus(RealTimeExecTaskStatusEnum.UNDO.getValue());
            List<RealtimeTaskEntity> list = realtimeTaskMapper.getCustomerList(RealTimeExecTaskStatusEnum.UNDO.getValue(), DateUtils.formatDate(DateUtils.getAddDateByDay(DateUtils.now(), -2), ""));
            boolean stopFlag = false;
            if (list.size() == 0 || list.size() < pageSize) {
                stopFlag = true;
            }
            for (RealtimeTaskEntity taskEntity : list) {
                // A row whose create time is still in the future is not due and keeps its status.
                // For example, 3 such rows in the first page give the next query an offset of 3,
                // and so on cumulatively across pages.
                if (taskEntity.getCreateTime().before(DateUtils.now())) {
                    // The status is written before the customer lookup, so a row whose lookup
                    // fails or whose customer is not new still leaves the UNDO set and is not
                    // picked up again; the update also moves its create time two hours ahead.
                    saveRealTimeTaskResult(taskEntity.getRealtimeTaskId(), "", RealTimeExecTaskStatusEnum.DONE_SUBSCRIPT.getValue());

                    BaseJsonVo<CustomerInfoDTO> customerInfoResult = customerInfoInvoke.getCustomerInfo(taskEntity.getAccount(), taskEntity.getPlatformId());
                    if (customerInfoResult.isSuccess()) {
                        logger.info("用户信息:" + customerInfoResult.getValue());
                        // 1是新用户只进行首次关注的消息发送
                        if (customerInfoResult.getValue() != null && customerInfoResult.getValue().getIsNew() != null && customerInfoResult.getValue().getIsNew() == 1) {

                            taskInterface.preview(taskEntity.getTaskId(), taskEntity.getAccount());
                        } else {
                            logger.info("{}非新用户不推送", taskEntity.getAccount());
                        }
                    } else {
                        logger.info("查询用户出错:{}", customerInfoResult.getMessage());
                    }
                } else {
                    left++;
                }
            }
            if (stopFlag) {
                break;
            }
        }
    }

    @Override
    @Async
    public void pushRealTimeTask(int type) {
        int pageSize = 1000;
        int left = 0;
        for (int i = 0; ; i++) {

            PageHelper.offsetPage(left, pageSize, false);
            RealtimeTaskEntity realtimeTaskEntity = new RealtimeTaskEntity();
            // 查询未被执行过的
            if (type == RealTimeExecTaskStatusEnum.DONE_SUBSCRIPT.getValue()) {
                realtimeTaskEntity.setExecStatus(RealTimeExecTaskStatusEnum.UNDO.getValue());
            } else if (type == RealTimeExecTaskStatusEnum.DONE_MARKET.getValue()) {
                // 查询关注推送被执行过的
                realtimeTaskEntity.setExecStatus(RealTimeExecTaskStatusEnum.DONE_SUBSCRIPT.getValue());
            }
            List<RealtimeTaskEntity> list = realtimeTaskMapper.getCustomerList(type, DateUtils.formatDate(DateUtils.getAddDateByDay(DateUtils.now(), -2), ""));
            boolean stopFlag = false;
            if (list.size() == 0 || list.size() < pageSize) {
                stopFlag = true;
            }
            for (RealtimeTaskEntity taskEntity : list) {
                if (taskEntity.getCreateTime().before(DateUtils.now())) {
                    // The row's new status is the numeric value one above type, written before any
                    // lookup or message is sent.
                    saveRealTimeTaskResult(taskEntity.getRealtimeTaskId(), "", type + 1);
                    if (type == RealTimeExecTaskStatusEnum.UNDO.getValue()) {
                        BaseJsonVo<CustomerInfoDTO> customerInfoResult = customerInfoInvoke.getCustomerInfo(taskEntity.getAccount(), taskEntity.getPlatformId());
                        if (customerInfoResult.isSuccess()) {
                            logger.info("用户信息:" + customerInfoResult.getValue());
                            // 1是新用户只进行首次关注的消息发送
                            if (customerInfoResult.getValue() != null && customerInfoResult.getValue().getIsNew() != null && customerInfoResult.getValue().getIsNew() == 1) {
                                taskInterface.preview(taskEntity.getTaskId(), taskEntity.getAccount());
                            } else {
                                logger.info("{}非新用户不推送", taskEntity.getAccount());
                            }
                        } else {
                            logger.info("查询用户出错:{}", customerInfoResult.getMessage());
                        }
                    } else {
                        // For the DONE_SUBSCRIPT type, task 57 is previewed for every due account
                        // with no customer lookup, so the new-user check does not apply; any other
                        // type besides UNDO only gets its status updated.
                        if (type == RealTimeExecTaskStatusEnum.DONE_SUBSCRIPT.getValue()) {
                            logger.info("用户信息:" + taskEntity.getAccount());
                            BaseJsonVo baseJsonVo = taskInterface.preview(57, taskEntity.getAccount());
                            logger.info("用户信息{} 推送:{}", taskEntity.getAccount(), baseJsonVo.isSuccess());
                        }
                    }
                } else {
                    left++;
                }
            }
            if (stopFlag) {
                break;
            }
        }
    }


    @Override
    public BaseJsonVo saveRealTimeTask(String account, Integer taskId, Integer platformId) {
        RealtimeTaskEntity realtimeTaskEntity = new RealtimeTaskEntity();
        realtimeTaskEntity.setPlatformId(platformId);
        realtimeTaskEntity.setAccount(account);
        realtimeTaskEntity.setTaskId(taskId);
        // 60 * 30 seconds puts the create time 30 minutes ahead, so the push loops treat the row
        // as not yet due for that long.
        realtimeTaskEntity.setCreateTime(DateUtils.getAddDateBySecond(DateUtils.now(), 60 * 30));
        realtimeTaskEntity.setExecStatus(RealTimeExecTaskStatusEnum.UNDO.getValue());
        realtimeTaskEntity.setMessage("");
        return realtimeTaskMapper.insertSelective(realtimeTaskEntity) >= 1 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
    }

    @Override
    public BaseJsonVo saveRealTimeTaskResult(Integer realtimeTaskId, String message, Integer execStatus) {
        RealtimeTaskEntity realtimeTaskEntity = new RealtimeTaskEntity();
        realtimeTaskEntity.setRealtimeTaskId(realtimeTaskId);
        realtimeTaskEntity.setExecStatus(execStatus);
        // 3600 * 2 seconds moves the create time two hours past now, and the task id is
        // overwritten with 57 on every call.
        realtimeTaskEntity.setCreateTime(DateUtils.getAddDateBySecond(DateUtils.now(), 3600 * 2));
        realtimeTaskEntity.setTaskId(57);
        realtimeTaskMapper.updateByPrimaryKeySelective(realtimeTaskEntity);
        return BaseJsonVo.success("");
    }

    /**
     * Deletes the memcached entry stored under this key prefix for the row's id; a row with a null
     * id throws a NullPointerException at toString.
     */
    private void removeCache(RealtimeTaskEntity realtimeTaskEntity) {
        memcachedService.delete("RealTimeTaskService.getAppEntity", realtimeTaskEntity.getRealtimeTaskId().toString());
    }
}
