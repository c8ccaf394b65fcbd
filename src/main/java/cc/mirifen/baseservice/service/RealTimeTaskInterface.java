/*
 * Contract for pushing real-time tasks and saving each task and its result.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.framework.common.vo.BaseJsonVo;

public interface RealTimeTaskInterface {
    void pushRealTimeTask();
    /**
     * Overload that takes an int type; the no-argument form above takes none.
     */
    void pushRealTimeTask(int type);

    BaseJsonVo saveRealTimeTask(String account,Integer taskId,Integer platformId);

    BaseJsonVo saveRealTimeTaskResult(Integer realtimeTaskId,String message,Integer execStatus);
}
