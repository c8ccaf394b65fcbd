/*
 * Stores one row per recipient of a portal message and later updates those rows' read, processed
 * and cancelled state. insertBatch starts from the message class and the incoming message, asks
 * the filter service which data each push rule keeps, and expands that data into rows per rule
 * user. Rows with the same recipient and push flag are merged, and all rows are written with one
 * mapper batchInsert inside a transaction. setMessageRead and setMessageProcess look a row up by
 * its id together with the recipient id before changing it, and cancelMessage sets status -1 on
 * every row of a message.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageUserMapper;
import cc.mirifen.baseservice.entity.PortalMessageClassEntity;
import cc.mirifen.baseservice.entity.PortalMessageClassPushVo;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.entity.PortalMessageUserEntity;
import cc.mirifen.baseservice.service.MallSysUserInterface;
import cc.mirifen.baseservice.service.PortalMessageClassFilterInterface;
import cc.mirifen.baseservice.service.PortalMessageClassInterface;
import cc.mirifen.baseservice.service.PortalMessageClassPushInterface;
import cc.mirifen.baseservice.service.PortalMessageInterface;
import cc.mirifen.baseservice.service.PortalMessageUserInterface;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.object.BeanUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.portal.PortalMessageAcceptVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PortalMessageUserService extends BaseService<PortalMessageUserEntity,Integer> implements PortalMessageUserInterface {
	@Resource
	private PortalMessageUserMapper portalMessageUserMapper;


	@Autowired
	private MallSysUserInterface mallUserInterface;

	@Autowired
	private PortalMessageClassPushInterface pushInterface;

	@Autowired
	private PortalMessageClassFilterInterface filterInterface;

	@Autowired
	private PortalMessageClassInterface messageClassInterface;

	@Autowired
	private PortalMessageInterface messageInterface;


	/**
	 * An empty messageId returns false before anything is read or written. The result is true only
	 * when batchInsert reports more than zero rows, so a message whose push rules have no users
	 * returns false.
	 */
	@Override
	@Transactional
	public boolean insertBatch(String messageId, PortalMessageAcceptVo acceptVo, List<PortalMessageClassUserEntity> classUserEntities, List<PortalMessageClassPushVo> classPushVos) {
		logger.info("开始批量插入："+"messageId:"+messageId);
		if(StringUtil.isEmpty(messageId)) return false;
		// This empties the caller's list, and nothing is added back to it in this method.
		classUserEntities.clear();
		List<PortalMessageUserEntity> lst = new ArrayList<>();

		String messageClassId = null;
		PortalMessageClassEntity messageClassEntity = null;
		if(classPushVos!=null && classPushVos.size()>0){
			// Only the first push rule's class id is read, and the class entity loaded from it is
			// reused for every rule in the loop.
			messageClassId = classPushVos.get(0).getMessageClassId();
		}
		if(StringUtils.isNotEmpty(messageClassId)){
			messageClassEntity = messageClassInterface.selectByPrimaryKey(messageClassId);
		}
		for(PortalMessageClassPushVo classPushVo:classPushVos){
			//判断是否要发送钉钉
			//根据acceptVo里的数据判断发钉钉的规则是否满足
			Map<String,Object> pushMap = filterInterface.isPushDingding(classPushVo.getPushDingding(),acceptVo.getData(),classPushVo.getFilters());
			PortalMessageAcceptVo classAcceptVo = new PortalMessageAcceptVo();
			// The copy starts from the class entity's fields. Each non-empty field of acceptVo
			// below replaces the copied value, and an empty one leaves the class value in place.
			BeanUtils.beanCopy( messageClassEntity,classAcceptVo);
			classAcceptVo.setMessageClassId(messageClassEntity.getId());
			//在此处把moudleTitle等赋值给acceptVo
			if(StringUtils.isNotEmpty(acceptVo.getMessagePrimaryKey())){
				classAcceptVo.setMessagePrimaryKey(acceptVo.getMessagePrimaryKey());
			}
			if(StringUtils.isNotEmpty(acceptVo.getMessageFromUserId())){
				classAcceptVo.setMessageFromUserId(acceptVo.getMessageFromUserId());
			}
			if(StringUtils.isNotEmpty(acceptVo.getMessageRemark())){
				classAcceptVo.setMessageRemark(acceptVo.getMessageRemark());
			}
			if(StringUtils.isNotEmpty(acceptVo.getMessageTail())){
				classAcceptVo.setMessageTail(acceptVo.getMessageTail());
			}
			if(StringUtils.isNotEmpty(acceptVo.getMessageTitle())){
				classAcceptVo.setMessageTitle(acceptVo.getMessageTitle());
			}
			if(StringUtils.isNotEmpty(acceptVo.getMessageBody())){
				classAcceptVo.setMessageBody(acceptVo.getMessageBody());
			}
			if(StringUtils.isNotEmpty(acceptVo.getMessageHead())){
				classAcceptVo.setMessageHead(acceptVo.getMessageHead());
			}
			// Each accept object built from the kept data becomes one row per user below.
			List<PortalMessageAcceptVo > acceptVos = messageInterface.replaceInvokeMapKeyToValue(pushMap.get("data"), classAcceptVo);
			logger.info("接收人acceptVos1：" +  JsonUtils.toJson(acceptVos,false));
			logger.info("接收人classPushVo：" +  JsonUtils.toJson(classPushVo,false));
			if(classPushVo.getUsers() != null && classPushVo.getUsers().size() > 0){
				//先按照用户的ID排序
				classPushVo.getUsers().sort((o1, o2) -> {
					// Comparing o2 to o1 sorts in descending order, so ids a, c, b become c, b, a,
					// which sets the order rows are added to lst.
					return o2.getToUserId().compareTo(o1.getToUserId());
				});
				for(PortalMessageClassUserEntity classUserEntity:classPushVo.getUsers()){
					//找到每个用户的满足的message_class_push下的data
					if(pushMap.get("data") instanceof List){
						// Only the first data row is checked for the hidden_接收人 column. When it is
						// present, acceptVos is rebuilt for this user from a fresh class copy and
						// only the data rows whose hidden_接收人 equals the user's toUserId.
						List<Map<String,Object>> datas = (List)pushMap.get("data");
						//判断有没有隐藏的字段hidden_接收人 有这个就说明需要筛选属于这个用户的datas里
						if(datas!=null && datas.size()>0 && datas.get(0).containsKey("hidden_接收人")){
							classAcceptVo = new PortalMessageAcceptVo();
							BeanUtils.beanCopy( messageClassEntity,classAcceptVo);
							classAcceptVo.setMessageClassId(messageClassEntity.getId());
							logger.info("接收人acceptVo1：" +  JsonUtils.toJson(classAcceptVo,false));
							//需要找到要要发送给这个userId的数据
							acceptVos = messageInterface.replaceInvokeMapKeyToValue(
									datas.stream().filter(c-> classUserEntity.getToUserId().equals(c.get("hidden_接收人"))).collect(Collectors.toList()),
									classAcceptVo);
							logger.info("接收人acceptVos：" +  JsonUtils.toJson(acceptVos,false));


						}
					}
					/*一个message_user对应一行 */
					for(PortalMessageAcceptVo vo: acceptVos) {
						// Status 0 and isRead 0 mark the row unprocessed and unread.
						// setMessageProcess later counts status 0 rows.
						PortalMessageUserEntity portalMessageUserEntity = new PortalMessageUserEntity();
						portalMessageUserEntity.setMessageId(messageId);
						portalMessageUserEntity.setToUserId(classUserEntity.getToUserId());
						portalMessageUserEntity.setStatus(0);
						portalMessageUserEntity.setIsRead(0);
						portalMessageUserEntity.setCreateTime(new Date());
						portalMessageUserEntity.setPushDingding(pushMap.get("isPush").toString());
						portalMessageUserEntity.setToUserName(classUserEntity.getToUserName());
						portalMessageUserEntity.setMessageTitle(vo.getMessageTitle());
						portalMessageUserEntity.setMessageHead(vo.getMessageHead());
						portalMessageUserEntity.setMessagePrimaryKey(vo.getMessagePrimaryKey());
						portalMessageUserEntity.setMessageFromUserId(vo.getMessageFromUserId());
						portalMessageUserEntity.setMessageBody(vo.getMessageBody());
						portalMessageUserEntity.setMessageRemark(vo.getMessageRemark());
						portalMessageUserEntity.setMessageTail(vo.getMessageTail());
						portalMessageUserEntity.setDingCode("0");


						// Data is stored as JSON text so rows can be compared as strings and
						// merged as arrays below.
						portalMessageUserEntity.setData(JsonUtils.toJson(vo.getData(), false));
						/*
                        判断上面的集合lst中是否已经有了符合条件的保存，如果有就做数据合并，如果没有直接配置数据
                         */
						PortalMessageUserEntity exist = lst.stream().filter(c -> c.getToUserId().equals(portalMessageUserEntity.getToUserId()) &&
								c.getPushDingding().equals(portalMessageUserEntity.getPushDingding())
						).findAny().orElse(null);
						// The key is toUserId plus pushDingding, so a user with several accept
						// objects under one push flag ends up with a single row. Apart from data,
						// the later object's fields such as title and body are dropped. When the
						// texts differ but this vo's data is not a List, the new data is dropped
						// as well.
						if (exist == null) {
							lst.add(portalMessageUserEntity);
						} else {
							if (!exist.getData().equals(portalMessageUserEntity.getData())) {
								//需要进行data数据的合并
								if (vo.getData() instanceof List) {

									JSONArray array1 = JSONArray.parseArray(portalMessageUserEntity.getData());
									JSONArray array2 = JSONArray.parseArray(exist.getData());
									// The new array comes first and distinct removes repeats. For
									// example, existing [A,B] and new [B,C] give B,C,A,B, which
									// becomes [B,C,A].
									JSONArray mergedArray = Stream.concat(array1.stream(), array2.stream())
											.distinct()
											.collect(Collectors.toCollection(JSONArray::new));

									exist.setData(mergedArray.toJSONString());

								}


							}
						}
					}
				}
			}
		}
		logger.info("开始批量插入（batchInsert）："+"messageId:"+messageId+",行数："+lst.size());
		if(lst.size()>0){
			return portalMessageUserMapper.batchInsert(lst)>0;
		}else{
			return false;
		}

	}

	/**
	 * Both arguments are required. The row must match both the id and the recipient, otherwise
	 * "消息不存在" is returned. readTime is always reset to now, even if the message was read before.
	 */
	@Override
	public BaseJsonVo setMessageRead(String userId,Integer messageUserId) {
		if(messageUserId == null) return BaseJsonVo.error("消息ID不能为空");
		if(StringUtils.isEmpty(userId)) return BaseJsonVo.error("用户ID不能为空");
		PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();
		messageEntity.setId(messageUserId);
		messageEntity.setToUserId(userId);
		messageEntity = this.getSingle(messageEntity);
		if(messageEntity == null) return BaseJsonVo.error("消息不存在");
		messageEntity.setIsRead(1);
		messageEntity.setReadTime(new Date());
		if(portalMessageUserMapper.updateByPrimaryKeySelective(messageEntity)>0){
			return BaseJsonVo.success("设置消息已读成功");
		}

		return BaseJsonVo.error("设置消息已读失败");
	}

	/**
	 * On success the result is 2 while other recipients of the same message still have status 0,
	 * and 1 once none remain.
	 */
	@Override
	@Transactional
	public BaseJsonVo<Integer> setMessageProcess(String userId,Integer messageUserId, Integer actionId) {
		if(messageUserId == null) return BaseJsonVo.error("消息ID不能为空");
		if(StringUtils.isEmpty(userId)) return BaseJsonVo.error("用户ID不能为空");
		PortalMessageUserEntity messageEntity = new PortalMessageUserEntity();
		messageEntity.setId(messageUserId);
		messageEntity.setToUserId(userId);
		messageEntity = this.getSingle(messageEntity);
		if(messageEntity == null) return BaseJsonVo.error("消息不存在");
		// An existing read flag and read time are kept, so processing a message that was already
		// read does not move its read time.
		if(messageEntity.getIsRead() == null || messageEntity.getIsRead() == 0){
			messageEntity.setIsRead(1);
		}
		if(messageEntity.getReadTime() == null) {
			messageEntity.setReadTime(new Date());
		}
		messageEntity.setStatus(1);
		messageEntity.setProcessTime(new Date());
		messageEntity.setActionId(actionId);
		if(portalMessageUserMapper.updateByPrimaryKeySelective(messageEntity)>0){
			PortalMessageUserEntity search = new PortalMessageUserEntity();
			search.setMessageId(messageEntity.getMessageId());
			search.setStatus(0);
			// This check runs after the update in the same transaction, so the current row already
			// counts as processed. With three recipients, the first to process gets 2 and the last
			// gets 1.
			if(portalMessageUserMapper.existsByEntity(search)>0){
				return BaseJsonVo.success(2);
			}
			return BaseJsonVo.success(1);
		}

		return BaseJsonVo.error("设置消息已读失败");
	}

	/**
	 * An empty id returns false. Every row of the message is set to -1 whatever its current
	 * status, processed rows included, and written back in one batchUpdate.
	 */
	@Override
	@Transactional
	public boolean cancelMessage(String messageId) {
		if(StringUtil.isEmpty(messageId)) return false;
		PortalMessageUserEntity search = new PortalMessageUserEntity();
		search.setMessageId(messageId);
		List<PortalMessageUserEntity> lst = this.getList(search);
		for(PortalMessageUserEntity l:lst){
			l.setStatus(-1);
		}
		return portalMessageUserMapper.batchUpdate(lst)>0;
	}

	@Override
	@WriteDataSource
	public List<PortalMessageUserEntity> getMessageUsers(String messageId) {
		if(StringUtil.isEmpty(messageId)) return new ArrayList<>();
		PortalMessageUserEntity search = new PortalMessageUserEntity();
		search.setMessageId(messageId);
		return portalMessageUserMapper.getList(search);
	}

	@Override
	public Integer getMessageCount(PortalMessageUserEntity search) {
		return portalMessageUserMapper.getMessageCount(search);
	}

}
