/*
 * REST endpoints under /feedback create, edit, delete and list user feedback, and also return
 * read-only lists of the feedback type, severity and status enums. Saving validates the form,
 * copies it into an entity and then branches. A new record gets the current user as author and a
 * creation time. An edit gets an update time, and if its status differs from the stored record, it
 * also gets the current user and time as replier. Listing pages through the service, then fills in
 * display names for author and replier through the user interface, with one lookup per id.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.iservice.SysUserInterface;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.entity.system.FeedStatusEnum;
import cc.mirifen.baseservice.entity.system.FeedbackTypeEnum;
import cc.mirifen.baseservice.entity.system.SeverityTypeEnum;
import cc.mirifen.baseservice.entity.system.SystemFeedbackDo;
import cc.mirifen.baseservice.entity.system.SystemFeedbackEntity;
import cc.mirifen.baseservice.entity.system.SystemFeedbackQuery;
import cc.mirifen.baseservice.entity.system.SystemFeedbackVo;
import cc.mirifen.baseservice.service.system.ISystemFeedbackService;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/feedback")
public class FeedbackController extends AuthBaseController {

    @Autowired
    private ISystemFeedbackService feedbackService;

    @Autowired
    private SysUserInterface userInterface;

    @RequestMapping("/saveFeedback")
    public BaseJsonVo saveFeedback(@Valid SystemFeedbackDo feedback, BindingResult bindingResult) throws AuthorizeException
    {
        // Validation errors come back as one message, for example "X,Y," trimmed to "X,Y", and
        // nothing is saved.
        if (bindingResult.hasErrors())
        {
            //如果有错误信息，包装错误信息后直接返回到前端页面显示
            StringBuffer sb = new StringBuffer();
            for (ObjectError error : bindingResult.getAllErrors())
            {
                sb.append(error.getDefaultMessage() + ",");
            }
            String result = sb.toString();
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            return BaseJsonVo.error(result);
        }

        MallUserEntity user = this.getUser();
        SystemFeedbackEntity systemFeedbackEntity = new SystemFeedbackEntity();
        BeanUtils.copyProperties(feedback, systemFeedbackEntity);
        // A null or zero id is treated as a new feedback record. Any other id is treated as an
        // edit of an existing one.
        if (systemFeedbackEntity.getId() == null || systemFeedbackEntity.getId() == 0)
        {
            //新增
            systemFeedbackEntity.setUserId(user.getUserId());
            // Only new records get the logged-in user as author and a creation time. The edit
            // branch sets neither of them.
            systemFeedbackEntity.setCreateTime(new Date());
        }
        else
        {
            //编辑
            systemFeedbackEntity.setUpdateTime(new Date());
            //判断当前的反馈状态
            SystemFeedbackEntity systemFeedbackEntityOld = feedbackService.getSystemFeedback(systemFeedbackEntity.getId());
            // Objects.equals handles a null status on either side. A reply user and reply time are
            // stamped only when the submitted status differs from the stored one, so an edit that
            // keeps the status stamps no reply.
            if(!Objects.equals(systemFeedbackEntityOld.getStatus(),feedback.getStatus())){
                //更新了状态
                systemFeedbackEntity.setReplyUserId(user.getUserId());
                systemFeedbackEntity.setReplyTime(new Date());
            }
        }

        // The service gets the original form as well as the prepared entity.
        return feedbackService.saveFeedback(systemFeedbackEntity, feedback);
    }

    @RequestMapping("/delete")
    public BaseJsonVo delete(Integer id) throws AuthorizeException
    {
        // Deletion uses the id alone; this handler does not look up the current user.
        feedbackService.deleteFeedback(id);
        return BaseJsonVo.success("");
    }

    @RequestMapping("/getFeedbackTypeList")
    public BaseJsonVo getFeedbackTypeList() throws AuthorizeException
    {
        return BaseJsonVo.success(FeedbackTypeEnum.getList());
    }

    @RequestMapping("/getSeverityTypeList")
    public BaseJsonVo getSeverityTypeList() throws AuthorizeException
    {
        return BaseJsonVo.success(SeverityTypeEnum.getList());
    }

    @RequestMapping("/getDicList")
    public BaseJsonVo getDicList() throws AuthorizeException
    {
        // All three enum lists go into one map under the keys feedbackType, severityType and
        // feedStatus, so a client can load every dropdown in one call.
        Map<String,Object> map = new HashMap<>();
        map.put("feedbackType",FeedbackTypeEnum.getList());
        map.put("severityType",SeverityTypeEnum.getList());
        map.put("feedStatus",FeedStatusEnum.getList());
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/getFeedStatusList")
    public BaseJsonVo getFeedStatusList() throws AuthorizeException
    {
        return BaseJsonVo.success(FeedStatusEnum.getList());
    }


    @RequestMapping("/getSystemFeddbackList")
    public BaseJsonVo getSystemFeddbackList(SystemFeedbackQuery systemFeedbackQuery) throws AuthorizeException
    {
        MallUserEntity user = this.getUser();
        // type 为 1 时只查当前用户的反馈
        if (Objects.equals(systemFeedbackQuery.getType(), 1)) {
            // Any other or null type leaves userId as it was bound from the request, so the
            // service filters by whatever the client sent.
            systemFeedbackQuery.setUserId(user.getUserId());
        }
        PageInfo<SystemFeedbackVo> pageInfo = feedbackService.getFeedbackList(systemFeedbackQuery);
        // The name fill-in is skipped for a null page, a null list or an empty list. Otherwise it
        // makes two user lookups per row, and a missing user gives an empty name rather than null.
        if(pageInfo != null && pageInfo.getList() != null && pageInfo.getList().size() > 0){
            for(SystemFeedbackVo systemFeedbackVo : pageInfo.getList()){
                MallUserEntity userEntity = userInterface.getMallUser(systemFeedbackVo.getReplyUserId());
                systemFeedbackVo.setReplyUserName(userEntity != null ? userEntity.getUserNick() : "");
                MallUserEntity feedbackUserEntity = userInterface.getMallUser(systemFeedbackVo.getUserId());
                systemFeedbackVo.setUserName(feedbackUserEntity != null ? feedbackUserEntity.getUserNick() : "");
            }
        }
        return BaseJsonVo.success(pageInfo);
    }

    @RequestMapping("/testgetSystemFeddbackList")
    public BaseJsonVo testgetSystemFeddbackList(SystemFeedbackQuery systemFeedbackQuery) throws AuthorizeException
    {
        // Works like the list above, but it does not resolve the current user, so no type-based
        // user filter is applied. Names come from getUserName instead of the nickname.
        PageInfo<SystemFeedbackVo> pageInfo = feedbackService.getFeedbackList(systemFeedbackQuery);
        if(pageInfo != null && pageInfo.getList() != null && pageInfo.getList().size() > 0){
            for(SystemFeedbackVo systemFeedbackVo : pageInfo.getList()){
                MallUserEntity userEntity = userInterface.getMallUser(systemFeedbackVo.getReplyUserId());
                systemFeedbackVo.setReplyUserName(userEntity != null ? userEntity.getUserName() : "");
                MallUserEntity feedbackUserEntity = userInterface.getMallUser(systemFeedbackVo.getUserId());
                systemFeedbackVo.setUserName(feedbackUserEntity != null ? feedbackUserEntity.getUserName() : "");
            }
        }
        return BaseJsonVo.success(pageInfo);
    }



}
