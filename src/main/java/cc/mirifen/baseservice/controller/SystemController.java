/*
 * Exposes system records through ISystemService: fetch one by code, save one, list by an entity
 * used as a filter, and list the codes of enabled systems.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.baseservice.service.ISystemService;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/system")
public class SystemController extends BaseController{

    @Autowired
    private ISystemService systemService;

    @RequestMapping("/getSystemEntity")
    public BaseJsonVo getSystemEntity(String code){
        return BaseJsonVo.success(systemService.getSystemEntity(code));
    }

    @RequestMapping("/saveSystem")
    public BaseJsonVo saveSystem(MallSystemEntity systemEntity){
        return systemService.saveSystem(systemEntity);
    }

    @RequestMapping("/getSystemList")
    public BaseJsonVo getSystemList(MallSystemEntity systemEntity){
        return BaseJsonVo.success(systemService.getSystemList(systemEntity));
    }

    @RequestMapping("/getEnableSystemList")
    public BaseJsonVo getEnableSystemList(Integer sysType){
        MallSystemEntity systemEntity = new MallSystemEntity();
        // sysType picks the filter: null is rejected, 1 filters on status 1, and any other value,
        // such as 2, filters on controlStatus 1 instead.
        if(null==sysType){
            return BaseJsonVo.error("参数错误");
        }else if(Integer.valueOf(1).equals(sysType)){
            systemEntity.setStatus(1);
        }else{
            systemEntity.setControlStatus(1);
        }

        // Only the code of each matching system is returned, so when nothing matches the result is
        // an empty list.
        List<MallSystemEntity> lst=systemService.getSystemList(systemEntity);
        List<String> result=new ArrayList<>();
        for(MallSystemEntity entity :lst){
            result.add(entity.getCode());
        }
        return BaseJsonVo.success(result);
    }


}
