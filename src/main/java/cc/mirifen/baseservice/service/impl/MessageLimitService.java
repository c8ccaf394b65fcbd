/*
 * Manages message limit rules, each pairing a limit type with a task type, through
 * MessageLimitMapper. Two cached list reads share one memcached namespace with a 300-second
 * expiry. Key "List2" holds the raw entities, and key "List" holds DTOs carrying display names.
 * Every save or delete evicts both keys, so either list is rebuilt from the database on its next
 * read. A new rule is rejected when a rule with the same limit and task type already exists.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.MessageNoticeEnum;
import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.dao.MessageLimitMapper;
import cc.mirifen.baseservice.entity.MessageLimitEntity;
import cc.mirifen.baseservice.model.sms.MessageLimitDTO;
import cc.mirifen.baseservice.service.MessageLimitInterface;
import cc.mirifen.framework.common.utils.cache.MemcachedService;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.google.code.ssm.api.ReadThroughAssignCache;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageLimitService extends BaseService implements MessageLimitInterface {

    @Autowired
    private MessageLimitMapper messageLimitMapper;

    @Autowired
    protected MemcachedService memcachedService;

    @Override
    public BaseJsonVo deleteMessageLimit(Integer limitId) {
        // The row is looked up first, so a missing id returns an error before the cache is
        // touched.
        MessageLimitEntity messageLimitEntity = messageLimitMapper.selectByPrimaryKey(limitId);
        if (messageLimitEntity == null) {
            return BaseJsonVo.error("的用户配置!");
        }
        // Both cached lists are evicted before the delete runs, and they stay evicted even if the
        // delete then affects no rows.
        removeCache(messageLimitEntity);
        return messageLimitMapper.deleteByPrimaryKey(limitId) > 0 ? BaseJsonVo.success("删除成功") : BaseJsonVo.error("删除失败，请稍后重试");
    }

    @Override
    @ReadThroughAssignCache(assignedKey = "List2", namespace = "MessageLimitService.getMessageLimitList", expiration = 300)
    public List<MessageLimitEntity> getMessageLimitList() {
        MessageLimitEntity query = new MessageLimitEntity();
        return messageLimitMapper.getList(query);
    }

    @Override
    @ReadThroughAssignCache(assignedKey = "List", namespace = "MessageLimitService.getMessageLimitList", expiration = 300)
    public List<MessageLimitDTO> getMessageLimitDTOList() {
        MessageLimitEntity query = new MessageLimitEntity();
        List<MessageLimitEntity> list = messageLimitMapper.getList(query);
        List<MessageLimitDTO> result = new ArrayList<>();
        // Each entity is copied by matching property names, then the two type codes are turned
        // into display names through the enums.
        for (MessageLimitEntity messageLimitEntity : list) {
            MessageLimitDTO messageLimitDTO = new MessageLimitDTO();
            BeanUtils.copyProperties(messageLimitEntity, messageLimitDTO);
            messageLimitDTO.setLimitTypeName(MessageTypeEnum.getName(messageLimitEntity.getLimitType()));
            messageLimitDTO.setTaskTypeName(MessageNoticeEnum.getName(messageLimitEntity.getTaskType()));
            result.add(messageLimitDTO);
        }
        return result;
    }

    @Override
    public BaseJsonVo saveMessageLimit(MessageLimitEntity messageLimitEntity) {
        // Eviction runs on every path, including the duplicate rejection below.
        removeCache(messageLimitEntity);
        // A null or zero limitId both mean a new rule.
        if (messageLimitEntity.getLimitId() == null || messageLimitEntity.getLimitId() == 0) {
            MessageLimitEntity query = new MessageLimitEntity();
            query.setLimitType(messageLimitEntity.getLimitType()); // 限制类型
            query.setTaskType(messageLimitEntity.getTaskType());
            // The duplicate check matches on the limit type and task type pair; for example, a
            // second rule with the same two codes returns the "already exists" error.
            MessageLimitEntity temp = messageLimitMapper.getSingle(query);
            if (temp != null) {
                return BaseJsonVo.error("保存失败，限制规则已存在!"); // 已经存在
            }
            return messageLimitMapper.insert(messageLimitEntity) > 0 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
        } else {
            messageLimitMapper.updateByPrimaryKeySelective(messageLimitEntity);
            return BaseJsonVo.success("保存成功!");
        }
    }

    private void removeCache(MessageLimitEntity messageLimitEntity) {
        memcachedService.delete("MessageLimitService.getMessageLimitList", "List2");
        memcachedService.delete("MessageLimitService.getMessageLimitList", "List");
    }
}
