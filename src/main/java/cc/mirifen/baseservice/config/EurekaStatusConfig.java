/*
 * Exposes a GET endpoint that changes how this instance appears in Eureka. A status of "down"
 * shuts the Eureka client down, while any other value is upper-cased, converted to an
 * InstanceStatus and set on the instance info.
 */
package cc.mirifen.baseservice.config;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EurekaStatusConfig {

    @Autowired
    private ApplicationInfoManager applicationInfoManager;

    @Autowired
    private EurekaClient client;

    @GetMapping("eurekaChangeStatus")
    public String change(String status){
        if (status == null|| status.isEmpty()){
            return "请输入状态,支持：down，up";
        }
        // Matching is case-insensitive, and the reply echoes the status exactly as it was given.
        if ("down".equals(status.toLowerCase())){
            client.shutdown();
        }else {
            InstanceInfo.InstanceStatus instanceStatus = InstanceInfo.InstanceStatus.toEnum(status.toUpperCase());
            applicationInfoManager.getInfo().setStatus(instanceStatus);
        }
        return "服务已经" + status+"!";
    }

}
