/*
 * Exposes the portal's message endpoints under /portal: taking in pushed messages, listing,
 * reading and processing a user's messages, configuring message classes and their child rows,
 * DingTalk calendar and task lookups, and cron previews. Most handlers resolve the caller with
 * getUserFromRedis from the base controller and pass the user id and nick, with the request
 * values, to one of the injected services. Some handlers return the service's BaseJsonVo as is;
 * others wrap the service result with success. Beyond delegation, a few handlers shape results:
 * they relabel DingTalk push states, compute next cron run times, and split stored JSON data into
 * a parsed object plus a type tag.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.baseservice.config.AuthBaseController;
import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassFilterEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassVo;
import cc.mirifen.baseservice.entity.PortalMessageEntity;
import cc.mirifen.baseservice.entity.PortalMessageResultVo;
import cc.mirifen.baseservice.entity.PortalMessageSearchVo;
import cc.mirifen.baseservice.entity.PortalMessageUserEntity;
import cc.mirifen.baseservice.service.DingTalk.DingTalkService;
import cc.mirifen.baseservice.service.DingTalk.DingTalkServiceAdv;
import cc.mirifen.baseservice.service.ISystemService;
import cc.mirifen.baseservice.service.PortalMessageActionInterface;
import cc.mirifen.baseservice.service.PortalMessageClassFilterInterface;
import cc.mirifen.baseservice.service.PortalMessageClassInterface;
import cc.mirifen.baseservice.service.PortalMessageClassPushInterface;
import cc.mirifen.baseservice.service.PortalMessageClassUserInterface;
import cc.mirifen.baseservice.service.PortalMessageInterface;
import cc.mirifen.baseservice.service.PortalMessageUserInterface;
import cc.mirifen.framework.common.utils.date.CronUtils;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.portal.PortalMessageAcceptVo;

import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/portal")
public class PortalController extends AuthBaseController {
    /**
     * The controller holds no state of its own beyond these injected service references.
     */
    @Autowired
    PortalMessageInterface messageInterface;
    @Autowired
    PortalMessageClassInterface messageClassInterface;
    @Autowired
    private ISystemService systemService;
    @Autowired
    private PortalMessageActionInterface messageActionInterface;
    @Autowired
    private PortalMessageClassUserInterface messageClassUserInterface;
    @Autowired
    private PortalMessageClassFilterInterface messageClassFilterInterface;
    @Autowired
    private PortalMessageClassPushInterface messageClassPushInterface;
    @Autowired
    private DingTalkServiceAdv dingTalkServiceAdv;
    @Autowired
    private DingTalkService dingTalkService;
    @Autowired
    private PortalMessageUserInterface messageUserInterface;

    /**
     * The JSON body is passed straight on, and the session user is not read.
     */
    @RequestMapping("/acceptMessageApi")
    @ResponseBody
    public BaseJsonVo acceptMessageApi(@RequestBody PortalMessageAcceptVo acceptVo){
        return messageInterface.acceptMessageApi(acceptVo);
    }

    @RequestMapping("/invokeApiData")
    @ResponseBody
    public BaseJsonVo invokeApiData(String messageClassId){
        // Null is passed as the second argument, the same call that urlInvokeTest makes.
        return messageInterface.invokeApiData(messageClassId,null);
    }

    @RequestMapping("/getUserMessageList")
    @ResponseBody
    public BaseJsonVo getUserMessageList(@RequestBody PortalMessageSearchVo searchVo) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        return BaseJsonVo.success(messageInterface.getUserMessageList(userEntity.getUserId(),userEntity.getUserNick(),searchVo));
    }

    @RequestMapping("/getUserMessage")
    @ResponseBody
    public BaseJsonVo getUserMessage(String id) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        return BaseJsonVo.success(messageInterface.getMessage(userEntity.getUserId(),userEntity.getUserNick(),id));
    }

    @RequestMapping("/readMessage")
    @ResponseBody
    public BaseJsonVo readMessage(Integer messageUserId) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        // The service's own BaseJsonVo is returned without wrapping, so the service decides
        // between success and error.
        return messageInterface.readMessage(userEntity.getUserId(),messageUserId);
    }

    @RequestMapping("/processMessage")
    @ResponseBody
    public BaseJsonVo processMessage(Integer messageUserId,Integer actionId) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        return BaseJsonVo.success(messageInterface.processMessage(userEntity.getUserId(),messageUserId,actionId));
    }

    @RequestMapping("/cancelMessage")
    @ResponseBody
    public BaseJsonVo cancelMessage(String messageClassId,String messagePrimaryKey){
        return BaseJsonVo.success(messageInterface.cancelMessage(messageClassId,messagePrimaryKey));
    }

    @RequestMapping("/getMessageDictionary")
    @ResponseBody
    public BaseJsonVo getMessageDictionary(){
        Map<String,Object> map = messageClassInterface.getMessageDictionary();
        // Adds the source system list, fetched with an empty filter entity, under
        // messageSourceList; this writes into the map the service returned.
        map.put("messageSourceList",systemService.getSystemList(new MallSystemEntity()));
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/saveMessageClass")
    @ResponseBody
    public BaseJsonVo saveMessageClass(@RequestBody PortalMessageClassVo messageClassVo) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        return messageClassInterface.saveMessageClass(messageClassVo,userEntity.getUserId());
    }

    @RequestMapping("/getMessageClass")
    @ResponseBody
    public BaseJsonVo getMessageClass(String id){
        // id is a String and only null is rejected here, so an empty string still reaches the
        // service.
        if(id==null){
            return BaseJsonVo.error("id不能为空");
        }
        return BaseJsonVo.success(messageClassInterface.getMessageClass(id));
    }

    @RequestMapping("/deleteMessageClass")
    @ResponseBody
    public BaseJsonVo deleteMessageClass(String id) throws AuthorizeException {
        // The user is resolved before id is checked, so an AuthorizeException takes precedence
        // over the empty-id error.
        MallUserEntity userEntity = getUserFromRedis();
        if(id==null){
            return BaseJsonVo.error("id不能为空");
        }
        return messageClassInterface.deleteMessageClass(id,userEntity.getUserId());
    }

    @RequestMapping("/getMessageClassPageList")
    @ResponseBody
    public BaseJsonVo getMessageClassPageList(PortalMessageClassEntity classEntity, Integer pageSize, Integer pageNum){
        // The service takes the page number first and then the page size, the reverse of this
        // method's parameter order.
        PageInfo<PortalMessageClassEntity> pageInfo = messageClassInterface.getPageList(pageNum,pageSize,classEntity);
        if(pageInfo.getList()!=null){
            for (PortalMessageClassEntity c : pageInfo.getList()) {
                // Only classes with status 1 get a next run time computed from their cron
                // expression; the others keep whatever nextTime the query gave them.
                if(c.getStatus().intValue() == 1){
                    c.setNextTime(CronUtils.getCronTime(c.getCron()));
                }
            }
        }
        return BaseJsonVo.success(pageInfo);
    }

    @RequestMapping("/deleteMessageAction")
    @ResponseBody
    public BaseJsonVo deleteMessageAction(Integer id) throws AuthorizeException {
        // The returned user is discarded; the call runs so that an AuthorizeException, if thrown,
        // ends the request before anything is deleted.
        getUserFromRedis();
        if(id==null){
            return BaseJsonVo.error("id不能为空");
        }
        // Zero affected rows, for example for an id that no longer exists, yields the failure
        // response.
        int i = messageActionInterface.deleteByPrimaryKey(id);
        if(i>0){
            return BaseJsonVo.success("删除成功");
        }
        return BaseJsonVo.error("删除失败");
    }

    @RequestMapping("/deleteMessageClassUser")
    @ResponseBody
    public BaseJsonVo deleteMessageClassUser(Integer id) throws AuthorizeException {
        // Same guard, null check and row-count rule as deleteMessageAction.
        getUserFromRedis();
        if(id==null){
            return BaseJsonVo.error("id不能为空");
        }
        int i = messageClassUserInterface.deleteByPrimaryKey(id);
        if(i>0){
            return BaseJsonVo.success("删除成功");
        }
        return BaseJsonVo.error("删除失败");
    }

    @RequestMapping("/deleteMessageClassFilter")
    @ResponseBody
    public BaseJsonVo deleteMessageClassFilter(Integer id) throws AuthorizeException {
        // Same guard, null check and row-count rule as deleteMessageAction.
        getUserFromRedis();
        if(id==null){
            return BaseJsonVo.error("id不能为空");
        }
        int i = messageClassFilterInterface.deleteByPrimaryKey(id);
        if(i>0){
            return BaseJsonVo.success("删除成功");
        }
        return BaseJsonVo.error("删除失败");
    }

    @RequestMapping("/getMessageList")
    @ResponseBody
    public BaseJsonVo getMessageList(@RequestBody PortalMessageSearchVo searchVo) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        PageInfo<PortalMessageResultVo> vos = messageInterface.getMessageList(userEntity.getUserId(),userEntity.getUserNick(),searchVo);

        if(vos.getList() != null) {
            // The dictionary's pushDingdingList pairs push-state codes with display names, and it
            // is used to replace each recipient's raw code with readable text.
            Map<String, Object> dics = messageClassInterface.getMessageDictionary();
            List<Map<String, Object>> pushDing = (List<Map<String, Object>>) dics.get("pushDingdingList");

            for (PortalMessageResultVo vo : vos.getList()) {
                if(vo.getUsers()!=null) {
                    for (PortalMessageUserEntity user : vo.getUsers()) {
                        // The raw code string is turned into an Integer and compared with equals,
                        // so an entry matches only if its code value is itself an Integer of the
                        // same value.
                        Optional<Map<String, Object>> optional = pushDing.stream().filter(c -> c.get("code").equals(Integer.valueOf(user.getPushDingding()))).findFirst();
                        if (optional.isPresent()) {
                            // Worked cases: code "0" gives the bare name; a non-zero code with
                            // dingCode "200" gives the name plus the push-succeeded suffix; a
                            // non-zero code with any other dingCode gives the name plus the
                            // push-failed suffix.
                            String success = user.getPushDingding().equals("0") ? "" : "推送失败";

                            if("200".equals(user.getDingCode()) && !user.getPushDingding().equals("0")){
                                success = "推送成功";
                            }
                            // This overwrites the field in place, so after the loop pushDingding
                            // holds a label rather than a code.
                            user.setPushDingding( optional.get().get("name").toString()+success);
                        }
                    }
                }
            }
        }

        return BaseJsonVo.success(vos);
    }

    @RequestMapping("/getMessage")
    @ResponseBody
    public BaseJsonVo getMessage(String id) throws AuthorizeException {
        getUserFromRedis();
        // Null user id and nick are passed, so the lookup goes by message id alone, unlike
        // getUserMessage.
        return BaseJsonVo.success(messageInterface.getMessage(null,null,id));
    }

    @RequestMapping("/deleteMessage")
    @ResponseBody
    public BaseJsonVo deleteMessage(String messageId) throws AuthorizeException {
        getUserFromRedis();
        if(StringUtils.isEmpty(messageId)){
            return BaseJsonVo.error("消息id不能为空");
        }
        PortalMessageEntity messageEntity = messageInterface.selectByPrimaryKey(messageId);
        if(messageEntity==null)
            return BaseJsonVo.error("消息不存在");
        // Deletion goes through cancelMessage with the message's class id and primary key, the
        // same path as the cancelMessage endpoint, rather than by the message id.
        return BaseJsonVo.success(messageInterface.cancelMessage(messageEntity.getMessageClassId(),messageEntity.getMessagePrimaryKey()));
    }

    @RequestMapping("/subscribeMessageClass")
    @ResponseBody
    public BaseJsonVo subscribeMessageClass(String messageClassIds) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        // The ids arrive as one unparsed string and go to the service together with the caller's
        // id and nick.
        return messageClassUserInterface.subscribeMessageClass(messageClassIds,userEntity.getUserId(),userEntity.getUserNick());
    }

    @RequestMapping("/subscribeMessageClassList")
    @ResponseBody
    public BaseJsonVo subscribeMessageClassList() throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        return BaseJsonVo.success(messageClassInterface.getSubscribeMessageClassList(userEntity.getUserId()));
    }

    @RequestMapping("/urlInvokeTest")
    @ResponseBody
    public BaseJsonVo urlInvokeTest(String messageClassId) throws AuthorizeException {
        // Same delegation as invokeApiData.
        return messageInterface.invokeApiData(messageClassId,null);
    }

    @RequestMapping("/getInvokeMapKey")
    @ResponseBody
    public BaseJsonVo getInvokeMapKey(String messageClassId,Integer invokeType,String url,Integer appId) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        return messageClassInterface.getInvokeMapKey(messageClassId,invokeType,userEntity.getUserId(),userEntity.getUserNick(),url,appId);
    }

    @RequestMapping("/pushMessageToDingding")
    @ResponseBody
    public void pushMessageToDingding(){
        // The method returns void, so the client gets no body; null is passed as the service
        // argument.
        messageInterface.pushMessageToDingding(null);
    }

    @RequestMapping("/deleteMessageClassPush")
    @ResponseBody
    public BaseJsonVo deleteMessageClassPush(String id) throws AuthorizeException {
        getUserFromRedis();
        if(id==null){
            return BaseJsonVo.error("id不能为空");
        }
        // Unlike the other child-row deletions, this one takes a String id.
        int i = messageClassPushInterface.deleteByPrimaryKey(id);
        if(i>0){
            return BaseJsonVo.success("删除成功");
        }
        return BaseJsonVo.error("删除失败");
    }

    @RequestMapping("/findCalendars")
    @ResponseBody
    public BaseJsonVo findCalendars(String date) throws AuthorizeException, Exception {

        MallUserEntity userEntity = getUserFromRedis();
        // The date string is parsed first, and any exception from parsing or the service
        // propagates because the method declares Exception.
        Date d = DateUtils.getDateFromString(date);
        return dingTalkServiceAdv.findCalendars(userEntity.getDingdingUnionId(), d, userEntity.getUserId());
    }

    @RequestMapping("/getTBTask")
    @ResponseBody
    public BaseJsonVo getTBTask() throws AuthorizeException, Exception {

        MallUserEntity userEntity = getUserFromRedis();
        // This uses the DingTalk user id, not the union id that findCalendars uses.
        return dingTalkService.getTBTask(userEntity.getDingdingId());
    }

    @RequestMapping("/getCronTime")
    @ResponseBody
    public BaseJsonVo getCronTime(String cron){
        // CronUtils yields null for an expression it cannot evaluate; both outcomes go out as
        // success, so the client must read status: 0 with an error text, or 1 with the next fire
        // time.
        Date date = CronUtils.getCronTime(cron);
        Map<String,Object> map = new HashMap<>();
        if(date == null){
            map.put("status",0);
            map.put("message","Cron表达式填写错误");
        }else{
            map.put("status",1);
            map.put("message",date);
        }
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/getPortalCount")
    @ResponseBody
    public BaseJsonVo getPortalCount() throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        Map<String,Object> map = new HashMap<>();
        // The count is placed under the message key of a new map.
        map.put("message",messageInterface.getMessageCount(userEntity.getUserId()));
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/getUserMessageData")
    @ResponseBody
    public BaseJsonVo getUserMessageData(Integer messageUserId) throws AuthorizeException {
        MallUserEntity userEntity = getUserFromRedis();
        if(messageUserId==null)
            return BaseJsonVo.error("id不能为空");
        PortalMessageUserEntity messageUserEntity = messageUserInterface.selectByPrimaryKey(messageUserId);
        // A missing record and a record addressed to another user give the same error, so a row is
        // returned only to the user it was sent to.
        if(messageUserEntity == null || !userEntity.getUserId().equals(messageUserEntity.getToUserId()))
            return BaseJsonVo.error("消息不存在");
        Map<String,Object> map = new HashMap<>();
        try {
            // Bean properties are copied into a map, then data is parsed into dataObj, dataType
            // records its shape, and data is set to null so the raw text is not sent alongside the
            // parsed value; for example "[1,2]" yields a List and dataType list, while "{"a":1}"
            // yields dataType object.
            map = ObjectConvert.beanToMap(messageUserEntity);
            if(messageUserEntity.getData()!=null && StringUtil.isNotEmpty(messageUserEntity.getData().toString())){
                map.put("dataObj",JsonUtils.fromJson(messageUserEntity.getData().toString(), Object.class));
                //判断data是list还是object
                String type = ((map.get("dataObj") instanceof List))?"list":"object";
                map.put("dataType",type);
                map.put("data",null);
            }
        } catch (Exception e) {
            // If conversion or parsing throws, the trace is printed and the map built so far is
            // still returned as success; a beanToMap failure leaves it as the empty initial map.
            e.printStackTrace();
        }
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/getMessageData")
    @ResponseBody
    public BaseJsonVo getMessageData(String messageId) throws AuthorizeException {
        getUserFromRedis();
        if(StringUtil.isEmpty(messageId))
            return BaseJsonVo.error("messageId不能为空");
        PortalMessageEntity messageEntity = messageInterface.selectByPrimaryKey(messageId);
        if(messageEntity == null)
            return BaseJsonVo.error("消息不存在");
        Map<String,Object> map = new HashMap<>();
        try {
            // Same conversion as getUserMessageData, applied to the message row itself rather than
            // to a recipient row.
            map = ObjectConvert.beanToMap(messageEntity);
            if(messageEntity.getData()!=null && StringUtil.isNotEmpty(messageEntity.getData().toString())){
                map.put("dataObj",JsonUtils.fromJson(messageEntity.getData().toString(), Object.class));
                //判断data是list还是object
                String type = ((map.get("dataObj") instanceof List))?"list":"object";
                map.put("dataType",type);
                map.put("data",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/pushMessageToDingdingTest")
    @ResponseBody
    public BaseJsonVo pushMessageToDingdingTest(){

        // Loads one fixed message and the filters of one fixed class, then returns whether those
        // filters allow a DingTalk push for that message's data, with 1 as the first argument.
        PortalMessageEntity message = messageInterface.selectByPrimaryKey("1772151942639390720");

        List<PortalMessageClassFilterEntity> filter = messageClassFilterInterface.getMessageClassFilter("1772131824223784960");

        return BaseJsonVo.success(messageClassFilterInterface.isPushDingding(1,message.getData(),filter));
    }


    @RequestMapping("/test1")
    public BaseJsonVo test1(){
        // Returns a fixed list of four rows, each with a hidden_-prefixed recipient key and a name
        // key; nothing is read from the request or the services.
        List<Map<String,String>> lst = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        map.put("hidden_接收人","3039238394131487336");
        map.put("姓名","张三");
        lst.add(map);
        // map is reassigned before each further row, so every list element is a separate HashMap.
        map = new HashMap<>();
        map.put("hidden_接收人","3081774071860501911");
        map.put("姓名","王五");
        lst.add(map);
        map = new HashMap<>();
        map.put("hidden_接收人","3082133806849985211");
        map.put("姓名","赵六");
        lst.add(map);
        map = new HashMap<>();
        map.put("hidden_接收人","3080502748625350159");
        map.put("姓名","孙七");
        lst.add(map);
        return BaseJsonVo.success(lst);
    }
}
