/*
 * Exposes real-time task endpoints under /realTask that forward directly to RealTimeTaskInterface:
 * one saves a task for an account and platform, and two trigger pushing, either all tasks or those
 * of a numeric type.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.service.RealTimeTaskInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/realTask")
public class RealTaskController extends BaseController {
    @Autowired
    private RealTimeTaskInterface realTimeTaskInterface;

    @RequestMapping("/saveRealTimeTask")
    public BaseJsonVo saveRealTimeTask(Integer taskId, String account, Integer platformId) {
        // Parameters are handed on reordered: account first, then taskId and platformId.
        return realTimeTaskInterface.saveRealTimeTask(account,taskId,platformId);
    }

    @RequestMapping("/pushRealTimeTask")
    public BaseJsonVo pushRealTimeTask() {
        realTimeTaskInterface.pushRealTimeTask();
        // The push is not checked here; an empty success is returned once the call completes.
        return BaseJsonVo.success("");
    }

    @RequestMapping("/pushRealTimeTaskByType")
    public BaseJsonVo pushRealTimeTaskByType(int type) {
        realTimeTaskInterface.pushRealTimeTask(type);
        return BaseJsonVo.success("");
    }
}
