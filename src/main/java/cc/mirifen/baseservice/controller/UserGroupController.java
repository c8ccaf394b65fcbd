/*
 * Serves /userGroup endpoints for user groups and their members: an Excel import template to
 * download, an upload that fills a group from that template, member recounts, and saving or
 * deleting groups and users. EasyExcel handles both directions with GroupDetailExportVo as the row
 * model. On upload, each parsed row goes to an UploadDataListener built with the user service and
 * the target group id. Deleting a group removes its users and its rules before the group itself.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.GroupDetailExportVo;
import cc.mirifen.baseservice.entity.GroupDetailQuery;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.model.sms.UserGroupQueryVo;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.impl.UploadDataListener;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/userGroup")
public class UserGroupController extends BaseController {

    @Autowired
    private UserGroupInterface userGroupInterface;

    @Autowired
    private UserInterface userInterface;

    @Autowired
    private UserGroupRuleInterface userGroupRuleInterface;

    /**
     * Writes an empty sheet whose header row EasyExcel builds from GroupDetailExportVo, giving
     * clients a blank import template.
     */
    @RequestMapping("/downLoad")
    public void downLoad(HttpServletResponse response) throws IOException {
        try {
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("utf-8");
            // URL-encoding keeps the non-ASCII file name intact inside the Content-disposition
            // header.
            String fileName = URLEncoder.encode("导入模板", "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            List<GroupDetailExportVo> list = new ArrayList<GroupDetailExportVo>();
            // autoCloseStream(false) leaves the servlet output stream open after writing, so
            // EasyExcel does not close it.
            EasyExcel.write(response.getOutputStream(), GroupDetailExportVo.class).autoCloseStream(Boolean.FALSE).sheet("模板").doWrite(list);
        } catch (Exception e) {
            // reset clears headers and buffered output so the error can be sent as JSON instead;
            // per the servlet API it throws IllegalStateException if the response is already
            // committed.
            response.reset();
            response.setContentType("application/json");
            response.setCharacterEncoding("utf-8");
            Map<String, String> map = new HashMap<String, String>();
            map.put("status", "failure");
            map.put("message", "下载文件失败" + e.getMessage());
            response.getWriter().println(JSON.toJSONString(map));
        }
    }

    @RequestMapping("/upload")
    public BaseJsonVo upload(@RequestParam("file") MultipartFile file, Integer groupId) {
        // An empty upload is rejected before any parsing starts.
        if (file.isEmpty()) {
            return BaseJsonVo.error("文件为空");
        }
        try {
            // Reads the first sheet; rows go to the listener as they are parsed, so saving into
            // the group happens inside UploadDataListener.
            EasyExcel.read(file.getInputStream(), GroupDetailExportVo.class, new UploadDataListener(userInterface, groupId)).sheet().doRead();
            return BaseJsonVo.success("导入成功");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when reading threw IllegalStateException or IOException; any other
        // exception leaves the method.
        return BaseJsonVo.error("导入失败");
    }


    @RequestMapping("/updateAllGroupNum")
    public BaseJsonVo updateAllGroupNum() {
        return userInterface.updateAllGroupNum();
    }

    @RequestMapping("/updateGroupNum")
    public BaseJsonVo updateGroupNum(int groupId) {
        return userInterface.updateGroupNum(groupId);
    }

    @RequestMapping("/testGetUser")
    public BaseJsonVo testGetUser(int groupId) {
        GroupDetailQuery groupDetailQuery = new GroupDetailQuery();
        groupDetailQuery.setGroupId(groupId);
        return BaseJsonVo.success(userInterface.getUserByGroupId(groupDetailQuery));
    }

    @RequestMapping("/deleteUser")
    public BaseJsonVo deleteUser(int groupId) {
        userInterface.deleteUser(groupId);
        return BaseJsonVo.success("删除成功");
    }

    @RequestMapping("/deleteGroup")
    public BaseJsonVo deleteGroup(int groupId) {
        // Users and rules are removed first, and the caller receives only the result of deleting
        // the group itself.
        userInterface.deleteUser(groupId);
        userGroupRuleInterface.deleteRuleByGroupId(groupId);
        return userGroupInterface.deleteGroup(groupId);
    }

    @RequestMapping("/getUserGroupList")
    public BaseJsonVo getUserGroupList(UserGroupQueryVo userGroupQueryVo) {
        return BaseJsonVo.success(userGroupInterface.getUserGroupList(userGroupQueryVo));
    }

    @RequestMapping("/saveGroup")
    public BaseJsonVo saveGroup(UserGroupEntity userGroupEntity) {
        return userGroupInterface.saveGroup(userGroupEntity);
    }

    @RequestMapping("/saveUserList")
    public BaseJsonVo saveUserList(@RequestBody List<GroupDetailEntity> list) {
        // Each posted item is copied into a fresh entity, and the list of copies is what gets
        // saved.
        List<GroupDetailEntity> paraList = new ArrayList<>();
        for (GroupDetailEntity groupDetail : list) {
            GroupDetailEntity groupDetailEntity = new GroupDetailEntity();
            BeanUtils.copyProperties(groupDetail, groupDetailEntity);
            paraList.add(groupDetailEntity);
        }
        return userInterface.saveUserList(paraList);
    }
}
