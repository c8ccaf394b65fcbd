/*
 * Contract for message-limit records: delete by Integer id, save an entity, and list them either
 * as DTOs or as raw entities.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.MessageLimitEntity;
import cc.mirifen.baseservice.model.sms.MessageLimitDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface MessageLimitInterface {
	BaseJsonVo deleteMessageLimit(Integer id);

	List<MessageLimitDTO> getMessageLimitDTOList();

	List<MessageLimitEntity> getMessageLimitList();

	BaseJsonVo saveMessageLimit(MessageLimitEntity messageLimitEntity);
}
