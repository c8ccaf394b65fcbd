/*
 * Declares the service contract for message classes. It covers saving, fetching, deleting, copying
 * and partly updating a class, listing the classes a user subscribes to, and invoking a class's
 * data source by invokeType and url. It also covers storing the reserved values that come back
 * from an invocation. Most results come wrapped in BaseJsonVo.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.PortalMessageClassEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassEntityVo;
import cc.mirifen.baseservice.entity.PortalMessageClassVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import java.util.List;
import java.util.Map;

/**
 * The String type argument fixes the key type for the inherited BaseInterface operations; the
 * classId and messageClassId parameters below are likewise Strings.
 */
public interface PortalMessageClassInterface extends BaseInterface<PortalMessageClassEntity, String> {

    //消息动态字典
    Map<String, Object> getMessageDictionary();

    //保存
    BaseJsonVo saveMessageClass(PortalMessageClassVo vo, String user);

    //获取
    PortalMessageClassVo getMessageClass(String classId);

    //删除
    BaseJsonVo deleteMessageClass(String classId, String userId);

    //根据用户获取消息列表
    List<PortalMessageClassEntityVo> getSubscribeMessageClassList(String userId);

    //调用dataKey
    BaseJsonVo invoke(PortalMessageClassEntity entity, Integer invokeType, String url, Integer pageSize, Integer pageNum);

    //替换字典key/value
    BaseJsonVo<Map<String, List<Object>>> getInvokeMapKey(String messageClassId,Integer invokeType,String userId,String  userNick,String url,Integer appId);

    //保存预留参数、预留值
    BaseJsonVo saveMessageClassLastInfo(String messageClassId, BaseJsonVo resultVo, Integer invokeOrSave);

    //修改消息类别标题、抬头、正文、sql
    BaseJsonVo updateMessageClass(String messageClassId, String messageTitle, String messageHead, String messageBody, String sql, String loginUserId);

    //复制消息类别
    BaseJsonVo copyMessageClass(String classId, String messageClassName, String userId);
}
