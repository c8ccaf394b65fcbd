/*
 * Receives rows from an EasyExcel read, checks each one, stamps it with the import's group id and
 * hands the rows to saveUserList4Import in batches. invoke buffers rows and flushes each time 3000
 * have gathered, and doAfterAllAnalysed flushes whatever remains. The buffer is instance state, so
 * each read needs its own listener. For example, 7000 rows give flushes of 3000, 3000 and 1000.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.entity.GroupDetailExportVo;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadDataListener extends AnalysisEventListener<GroupDetailExportVo> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UploadDataListener.class);
    /**
     * 每隔3000条存储数据库，然后清理list ，方便内存回收
     */
    private static final int BATCH_COUNT = 3000;
    /**
     * 缓存的数据
     */
    List<GroupDetailExportVo> list = new ArrayList<>();
    /**
     * 用于保存导入数据的服务
     */
    UserInterface userInterface;

    Integer groupId;

    /**
     * A null groupId makes every row throw in invoke, because the group id is applied before the
     * check.
     */
    public UploadDataListener(UserInterface userInterface, Integer groupId) {
        this.userInterface = userInterface;
        this.groupId = groupId;
    }

    /**
     * 这个每一条数据解析都会来调用
     *
     * @param data    one row value. Is is same as {@link AnalysisContext#readRowHolder()}
     * @param context
     */
    @Override
    public void invoke(GroupDetailExportVo data, AnalysisContext context) {
        LOGGER.info("解析到一条数据:{}", JSON.toJSONString(data));
        data.setGroupId(groupId);
        if (data.getGroupId() == null) {
            throw new RuntimeException("用户组没有录入");
        }
        // A row with none of the three identifiers throws out of the listener; batches already
        // handed to the service are not undone here.
        if (StringUtils.isEmpty(data.getCustomerId()) && StringUtils.isEmpty(data.getOpenId()) && StringUtils.isEmpty(data.getMobile())) {
            throw new RuntimeException("customerId,openId,手机号 最少有一项必填");
        }


        list.add(data);
        // 达到BATCH_COUNT了，需要去存储一次数据库，防止数据几万条数据在内存，容易OOM
        if (list.size() >= BATCH_COUNT) {
            saveData();
            // 存储完成清理 list
            list.clear();
        }
    }

    /**
     * 所有数据解析完成了 都会来调用
     *
     * @param context
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 这里也要保存数据，确保最后遗留的数据也存储到数据库
        if (list.size() > 0) {
            saveData();
        }
        LOGGER.info("所有数据解析完成！");
    }

    /**
     * 加上存储数据库
     */
    private void saveData() {
        LOGGER.info("{}条数据，开始存储数据库！", list.size());
        // The reply is only logged; a failed save neither stops the import nor keeps the rows for
        // a retry.
        BaseJsonVo baseJsonVo = userInterface.saveUserList4Import(list);
        LOGGER.info("存储数据库成功！" + baseJsonVo.isSuccess());
    }
}
