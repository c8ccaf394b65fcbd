/*
 * Sends DingTalk robot, to-do and work-notice messages for callers that identify people by
 * internal user ids, and builds a merged calendar view. Most send methods first turn user ids into
 * DingTalk ids through UserGroupInterface. They then put the message fields into a flat string
 * map, serialize it to JSON and pass it with a message key to DingTalkService; group sends take a
 * conversation id directly and skip the lookup. findCalendars combines DingTalk calendar events
 * around one month with the user's portal messages into per-day lists, cached for 60 seconds. The
 * work-notice methods join the DingTalk ids with commas for DingDingWorkNoticeInvoke, and the
 * recall methods pass their arguments straight through.
 */
package cc.mirifen.baseservice.service.DingTalk;

import cc.mirifen.baseservice.entity.PortalMessageUserEntity;
import cc.mirifen.baseservice.service.PortalMessageUserInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.DingDingWorkNoticeInvoke;
import cc.mirifen.framework.common.enums.common.EnvironmentEnum;
import cc.mirifen.framework.common.enums.dingding.DingRemindTypeEnum;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.dingding.DingButton;

import com.aliyun.dingtalkcalendar_1_0.models.ListEventsViewResponseBody;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DingTalkServiceAdv {
    @Autowired
    private DingTalkService dingTalkService;
    @Autowired
    private UserGroupInterface userGroupInterface;
    @Autowired
    private DingDingWorkNoticeInvoke dingDingWorkNoticeInvoke;
    @Autowired
    private PortalMessageUserInterface messageUserInterface;

    /**
     * Compared only in findCalendars against EnvironmentEnum.TEST to choose which portal
     * notification link is attached to portal entries.
     */
    @Value("${mirifen.environment}")
    private String environment;
    /**
     * 机器人单聊发文消息（ActionCard）
     * @return
     */
    public BaseJsonVo robotO2OMsgSampleActionCard(List<String> toUsers,String title, String text, List<DingButton> buttons) throws Exception
    {
       // Internal user ids are turned into DingTalk ids before sending, because the robot batch
       // send is addressed by DingTalk id.
       List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);

        // The button count picks both the message key and the naming of the fields; more than five
        // is rejected before anything is sent.
        Integer size = buttons.size();

        if(size>5)
        {
            return  BaseJsonVo.error("按钮不能超过5个");
        }

         // Two buttons are renumbered to 6, so the key becomes sampleActionCard6 and the loop
         // below uses the buttonTitleN/buttonUrlN fields; for example, two buttons give
         // buttonTitle1, buttonUrl1, buttonTitle2 and buttonUrl2.
         if(size==2)
            {
                size=6;
            }
        // Zero buttons give "sampleActionCard", one gives "sampleActionCard1", three give
        // "sampleActionCard3" and two give "sampleActionCard6".
        String msgKey = "sampleActionCard"+ (size==0?"":size);
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("text",text);

        int i=1;
        for (DingButton button:buttons
             ) {

            if(size==6)//独立跳转排列
            {
                map.put("buttonTitle"+i,button.getText());
                map.put("buttonUrl"+i,button.getUrl());
            }
            else if(size==1)
            {
                // A single button uses the unnumbered actionTitle/actionURL fields; a second pass
                // would overwrite them, but size 1 means exactly one pass.
                map.put("actionTitle" ,button.getText());
                map.put("actionURL",button.getUrl());
            }
            else
            {
                // Three to five buttons use numbered fields starting at 1, e.g.
                // actionTitle1..actionTitle3 for three buttons.
                map.put("actionTitle"+i,button.getText());
                map.put("actionURL"+i,button.getUrl());
            }

            i++;
        }

        String json = JsonUtils.toJson(map,false);


        // The message key and the JSON field map travel together, so the field names built above
        // must match the kind that msgKey selects.
        return dingTalkService.robotO2OMsgBatchSend(dingdingList
                ,msgKey
                ,json);
    }

    /**
     * 机器人单聊发文消息（Text）
     * @param content
     * @return
     */
    public BaseJsonVo robotO2OMsgSampleText(List<String> toUsers,String content) throws Exception
    {
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);

        // Plain text needs only the content field under the sampleText key.
        String msgKey = "sampleText";
        Map<String,String> map = new HashMap<>();
        map.put("content",content);

          String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotO2OMsgBatchSend(dingdingList
                ,msgKey
                ,json);
    }

    /**
     * 机器人单聊发文消息（Markdown）
     * @param title
     * @param text
     * @return
     */
    public BaseJsonVo robotO2OMsgSampleMarkdown(List<String> toUsers,String title, String text) throws Exception
    {
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);

        // Markdown carries a title and a text body under the sampleMarkdown key.
        String msgKey = "sampleMarkdown";
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("text",text);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotO2OMsgBatchSend(dingdingList
                ,msgKey
                ,json);
    }

    /**
     * 机器人单聊发文消息（Image）
     * @param photoURL
     * @return
     */
    public BaseJsonVo robotO2OMsgSampleImage(List<String> toUsers,String photoURL) throws Exception
    {
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);

        // An image message carries just the picture address under the photoURL field.
        String msgKey = "sampleImageMsg";
        Map<String,String> map = new HashMap<>();
        map.put("photoURL",photoURL);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotO2OMsgBatchSend(dingdingList
                ,msgKey
                ,json);
    }

    /**
     * 机器人单聊发文消息（Link）
     * @param title
     * @param text
     * @param picUrl
     * @param messageUrl
     * @return
     */
    public BaseJsonVo robotO2OMsgSampleLink(List<String> toUsers,String title, String text,String picUrl,String messageUrl) throws Exception
    {
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);

        // A link message needs all four fields: title, text, picture address and target address.
        String msgKey = "sampleLink";
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("text",text);
        map.put("picUrl",picUrl);
        map.put("messageUrl",messageUrl);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotO2OMsgBatchSend(dingdingList
                ,msgKey
                ,json);
    }


    /**
     * 机器人群聊发送文消息（ActionCard）
     * @return
     */
    public BaseJsonVo robotToGroupMsgSampleActionCard(String openConversationId,String title, String text, List<DingButton> buttons) throws Exception
    {

        // Applies the same button rules as the one-to-one ActionCard: at most five buttons, two
        // remapped to 6, and the same key and field naming. The difference is that it sends to a
        // conversation id with no user-id lookup.
        Integer size = buttons.size();

        if(size>5)
        {
            return  BaseJsonVo.error("按钮不能超过5个");
        }

        if(size==2)
        {
            size=6;
        }
        String msgKey = "sampleActionCard"+ (size==0?"":size);
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("text",text);

        int i=1;
        for (DingButton button:buttons
        ) {

            if(size==6)//独立跳转排列
            {
                map.put("buttonTitle"+i,button.getText());
                map.put("buttonUrl"+i,button.getUrl());
            }
            else if(size==1)
            {
                map.put("actionTitle" ,button.getText());
                map.put("actionURL",button.getUrl());
            }
            else
            {
                map.put("actionTitle"+i,button.getText());
                map.put("actionURL"+i,button.getUrl());
            }

            i++;
        }

        String json = JsonUtils.toJson(map,false);


        // The group send is addressed by the open conversation id, not by a list of people.
        return dingTalkService.robotToGroupMsg(openConversationId
                ,msgKey
                ,json);
    }

    /**
     * 机器人群聊发送文消息（Text）
     * @param content
     * @return
     */
    public BaseJsonVo robotToGroupMsgSampleText(String openConversationId,String content) throws Exception
    {

        // Same message key and fields as the one-to-one text message, sent to one conversation.
        String msgKey = "sampleText";
        Map<String,String> map = new HashMap<>();
        map.put("content",content);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotToGroupMsg(openConversationId
                ,msgKey
                ,json);
    }

    /**
     * 机器人群聊发送文消息（Markdown）
     * @param title
     * @param text
     * @return
     */
    public BaseJsonVo robotToGroupMsgSampleMarkdown(String openConversationId,String title, String text) throws Exception
    {

        // Same message key and fields as the one-to-one markdown message.
        String msgKey = "sampleMarkdown";
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("text",text);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotToGroupMsg(openConversationId
                ,msgKey
                ,json);
    }

    /**
     * 机器人群聊发送文消息（Image）
     * @param photoURL
     * @return
     */
    public BaseJsonVo robotToGroupMsgSampleImage(String openConversationId,String photoURL) throws Exception
    {

        // Same message key and fields as the one-to-one image message.
        String msgKey = "sampleImageMsg";
        Map<String,String> map = new HashMap<>();
        map.put("photoURL",photoURL);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotToGroupMsg(openConversationId
                ,msgKey
                ,json);
    }

    /**
     * 机器人群聊发送文消息（Link）
     * @param title
     * @param text
     * @param picUrl
     * @param messageUrl
     * @return
     */
    public BaseJsonVo robotToGroupMsgSampleLink(String openConversationId,String title, String text,String picUrl,String messageUrl) throws Exception
    {

        // Same message key and fields as the one-to-one link message.
        String msgKey = "sampleLink";
        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("text",text);
        map.put("picUrl",picUrl);
        map.put("messageUrl",messageUrl);

        String json =     JsonUtils.toJson(map,false);

        return dingTalkService.robotToGroupMsg(openConversationId
                ,msgKey
                ,json);
    }




    /**
     * 钉钉发送文字通知
     * @param toUsers
     * @param remindTypeEnum
     * @param content
     * @return
     * @throws Exception
     */
    public BaseJsonVo robotO2OMsgDingMessage(String toUsers,DingRemindTypeEnum remindTypeEnum
            , String content) throws Exception {
            // Overload that takes the recipients as one string; only the id-lookup call differs
            // from the list version below.
            List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);
        return dingTalkService.robotO2OMsgDingMessage(dingdingList,remindTypeEnum,content);
    }

    public BaseJsonVo robotO2OMsgDingMessage(List<String> toUsers,DingRemindTypeEnum remindTypeEnum
            , String content) throws Exception {
            List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);
        return dingTalkService.robotO2OMsgDingMessage(dingdingList,remindTypeEnum,content);
    }

    /**
     * Recall methods need no id lookup, because they take ids returned from earlier sends.
     */
    public BaseJsonVo rollBackRobotO2OMsgDingMessage(String openDingId)  throws Exception {
        return dingTalkService.rollBackRobotO2OMsgDingMessage(openDingId);
    }

    public BaseJsonVo rollBackrobotO2OMsgBatchSend(String openDingIds) throws Exception {
        return dingTalkService.rollBackrobotO2OMsgBatchSend(openDingIds);
    }

    public BaseJsonVo rollBackrobotToGroupMsg(String openConversationId,String openDingIds) throws Exception{
        return dingTalkService.rollBackrobotToGroupMsg(openConversationId,openDingIds);
    }

    public BaseJsonVo todo(List<String> toUsers,String title,String content
            ,String url,String messageId,Integer level) throws Exception
    {
        // The caller's level is mapped to the to-do priority: null becomes 20, 0 becomes 40, 1
        // becomes 30, 2 becomes 20 and 3 becomes 10. Any other value passes unchanged. The mapped
        // values never equal 0 to 3, so a later check cannot remap an earlier result.
        if(level==null){
            level = 20;
        }
        if(level==0){
            level = 40;
        }
        if(level==1){
            level = 30;
        }
        if(level==2){
            level = 20;
        }
        if(level==3){
            level = 10;
        }
        // To-do items use union ids, unlike the other send methods in this class, which use
        // getDingdingIdsByUserIds.
        List<String> dingdingList =  userGroupInterface.getDingdingUnionIdsByUserIds(toUsers);
        return dingTalkService.todo(dingdingList,title,content,url,messageId,level);
    }

    /**
     * The cache key is built from unionId, date and userId in that order, so each distinct
     * combination is fetched separately.
     */
    @ReadThroughSingleCache(namespace = "DingTalkServiceAdv.findCalendars",expiration = 60) //60秒缓存
    public BaseJsonVo findCalendars(@ParameterValueKeyProvider(order=0) String unionId
            , @ParameterValueKeyProvider(order=1) Date date
            , @ParameterValueKeyProvider(order=2) String userId) throws Exception
    {
        // An empty unionId returns an error before any remote call is made.
        if(StringUtils.isEmpty(unionId))
        {
            return BaseJsonVo.error("unionId不能为空");
        }

        // The window runs from seven days before the first day of the date's month to seven days
        // after its last day. For a date in March of a non-leap year, that is 22 February through
        // 7 April.
        String beginTime = DateUtils.getISOStringByDate(DateUtils.getAddDateByDay(DateUtils.getCurrentMonthFirstDay(date),-7));
        String endTime = DateUtils.getISOStringByDate(DateUtils.getAddDateByDay(DateUtils.getCurrentMonthLastDay(date),7));

        BaseJsonVo<ListEventsViewResponseBody> jsonVo = dingTalkService.findCalendars(unionId
            ,beginTime
                ,endTime
        ,null);

        // The list stays empty when the calendar call fails or returns no events, and the portal
        // messages are added only inside that success branch.
        List<Map<String,Object>> listMap =new ArrayList<>();

        if(jsonVo.isSuccess()&&jsonVo.getValue()!=null&&jsonVo.getValue().getEvents()!=null)
        {
            ListEventsViewResponseBody eventsView = jsonVo.getValue();
            for (ListEventsViewResponseBody.ListEventsViewResponseBodyEvents event:eventsView.getEvents()
            ) {
                Map<String,Object> map = new HashMap<>();
                // The date comes from the original start when there is one, so a recurring
                // instance is listed under its series' start day. The begin time still comes from
                // the instance start. An all-day event carries only a date, with no date-time.
                if(event.getOriginStart()!=null && event.getOriginStart().getDateTime()!=null)
                {
                    System.out.println(event.getOriginStart().getDateTime());
                    map.put("date", DateUtils.formatDate(DateUtils.getDateByISOString(event.getOriginStart().getDateTime()),"yyyy-MM-dd"));
                }
                else
                {
                    // An all-day event has no start date-time, so its date string is used as given
                    // instead of being reformatted.
                    map.put("date", event.getStart().getDateTime()==null ? event.getStart().getDate() : DateUtils.formatDate(DateUtils.getDateByISOString(event.getStart().getDateTime()),"yyyy-MM-dd"));
                }
                map.put("beginTime", DateUtils.formatDate(DateUtils.getDateByISOString(event.getStart().getDateTime()),"HH:mm"));

                map.put("endTime", DateUtils.formatDate(DateUtils.getDateByISOString(event.getEnd().getDateTime()),"HH:mm"));
                map.put("summary", event.getSummary());
                // Each calendar entry has the same keys as the portal entries built below, so the
                // two sources can be grouped together.
                map.put("createdBy", event.getOrganizer().getDisplayName());
                map.put("status", event.getStatus());
                    map.put("source","钉钉");
                    map.put("peers",event.attendees!=null?event.attendees:new ArrayList<>());
                    // The first category name is wrapped in brackets and put before the
                    // comma-joined meeting rooms; category "会议" with rooms A and B gives
                    // "[会议]A,B". With no location, the field is empty.
                    String type = event.getCategories() ==null?"":event.getCategories().get(0).getDisplayName();
                    if(StringUtils.isNotEmpty(type))
                    {
                        type="["+type+"]";
                    }
                    map.put("local",event.location!= null?type+org.apache.commons.lang.StringUtils.join(event.location.getMeetingRooms(),","):"");

                    // Calendar entries carry no link; only portal entries get one.
                    map.put("url","");
                    listMap.add(map);
            }

            // Portal messages are added only when a userId is given. The search entity is filled
            // in only with that id as the recipient.
            if(StringUtils.isNotEmpty(userId)) {
                PortalMessageUserEntity search = new PortalMessageUserEntity();
                search.setToUserId(userId);
                List<PortalMessageUserEntity> lst = messageUserInterface.getList(search);
                for (PortalMessageUserEntity portalMessageUserEntity : lst
                ) {
                    Map<String, Object> map = new HashMap<>();
                    // A portal message has no duration, so its date, begin and end all come from
                    // its create time.
                    map.put("date", DateUtils.formatDate(portalMessageUserEntity.getCreateTime(), "yyyy-MM-dd"));
                    map.put("beginTime", DateUtils.formatDate(portalMessageUserEntity.getCreateTime(), "HH:mm"));
                    map.put("endTime", DateUtils.formatDate(portalMessageUserEntity.getCreateTime(), "HH:mm"));
                    map.put("summary", portalMessageUserEntity.getMessageTitle());
                    map.put("createdBy", "PORTAL");
                    map.put("status", "");
                    map.put("source", "portal");
                    map.put("peers", new ArrayList<>());

                    map.put("local", "");
                    // The test environment links to the test portal host; every other environment
                    // value gets the production host.
                    if (EnvironmentEnum.TEST.getValue().equals(environment)) {
                        map.put("url", "https://portal-test.example/portal/notifications/");
                    } else {
                        map.put("url", "https://portal.example/portal/notifications/");
                    }

                    listMap.add(map);
                }
            }

                // Entries are grouped by their date string and each group becomes {date, list}.
                // Days are sorted by string comparison, which is chronological for yyyy-MM-dd
                // values. Within a day, calendar events come before portal messages because
                // grouping keeps encounter order.
                listMap = listMap.stream().collect(Collectors.groupingBy(e->e.get("date").toString())).entrySet().stream().map(e->{
                    Map<String,Object> day =new HashMap<>();
                    day.put("date",e.getKey());
                    day.put("list",e.getValue());
                    return day;
                }).sorted((c,e)->c.get("date").toString().compareTo(e.get("date").toString())).collect(Collectors.toList());
        }

        // Callers get a list of day objects, or an empty list when nothing was found.
        return BaseJsonVo.success(listMap);
    }


    public BaseJsonVo sendWorkNoticeOAMessage(List<String> toUsers,String title,String content,String url)
    {
        // Work notices take all recipients as one comma-joined string; for example, ids a and b
        // become "a,b".
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);
        return dingDingWorkNoticeInvoke.sendOAMessage(String.join(",",dingdingList),title,content,url);
    }
    public BaseJsonVo sendWorkNoticeTextMessage(List<String> toUsers,String content)
    {
        // Text work notice: same id lookup and comma join, with only the content sent.
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);
        return dingDingWorkNoticeInvoke.sendTextMessage(String.join(",",dingdingList),content);
    }
    public BaseJsonVo sendWorkNoticeSingleActionCardMessage(List<String> toUsers,String title,String content,String url)
    {
        // A single action card needs one link, which is passed as url together with the title and
        // content.
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);
        return dingDingWorkNoticeInvoke.sendSingleActionCardMessage(String.join(",",dingdingList),title,content,url);
    }
    public BaseJsonVo sendWorkNoticeMultActionCardMessage(List<String> toUsers,String title,String content,List<DingButton> buttons)
    {
        List<String> dingdingList =  userGroupInterface.getDingdingIdsByUserIds(toUsers);
        // The buttons are sent as one JSON string, and no button limit is checked here, unlike in
        // the robot ActionCard methods.
        return dingDingWorkNoticeInvoke.sendMultActionCardMessage(String.join(",",dingdingList),title,content, JsonUtils.toJson(buttons,false));
    }





}
