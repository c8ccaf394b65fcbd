package cc.mirifen.baseservice.service;

import cc.mirifen.framework.common.vo.BaseJsonVo;

public interface RealTimeTaskInterface {
    void pushRealTimeTask();
    void pushRealTimeTask(int recall);

    BaseJsonVo saveRealTimeTask(String taskId,Integer type,Integer processTaskId);

    BaseJsonVo saveRealTimeTaskResult(Integer taskId,String result,Integer code);
}
