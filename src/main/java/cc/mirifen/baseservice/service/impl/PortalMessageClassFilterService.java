/*
 * Stores per-push filter rules for message classes and applies them to decide whether a payload is
 * pushed. saveMessageFilter attaches a batch of filters to a class id and push id.
 * getMessageClassFilter and deleteMessageClassFilter find or remove filters by that push id.
 * isPushDingding applies a filter list to a payload and returns a map with "isPush" (the given
 * flag, or 0) and "data". That data is the payload, parsed when it is JSON object or array text,
 * or the passing rows of a list.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageClassFilterMapper;
import cc.mirifen.baseservice.entity.PortalMessageClassFilterEntity;
import cc.mirifen.baseservice.service.PortalMessageClassFilterInterface;
import cc.mirifen.baseservice.service.PortalMessageClassUserInterface;
import cc.mirifen.baseservice.util.CompareUtil;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.thymeleaf.util.StringUtils;

@Service
public class PortalMessageClassFilterService extends BaseService<PortalMessageClassFilterEntity, Integer>
		implements PortalMessageClassFilterInterface {
	
	@Resource
	private PortalMessageClassFilterMapper portalMessageClassFilterMapper;
	
	@Autowired
	private PortalMessageClassUserInterface messageClassUserInterface;
	

	@Transactional
	@Override
	public BaseJsonVo saveMessageFilter(List<PortalMessageClassFilterEntity> filters, String classMessageId,String pushId,Integer pushDingding) {
		// An empty filter list or a blank class id writes nothing, yet still reports success.
		if (filters == null || filters.size() == 0 || StringUtils.isEmpty(classMessageId)) {
			return BaseJsonVo.success("没有需要保存的数据");
		}
		// Each filter is stamped with the same class id, push id and flag, including ones skipped
		// below.
		for (PortalMessageClassFilterEntity item : filters) {
			item.setMessageClassId(classMessageId);
			item.setPushDingdingId(pushId);
			item.setPushDingding(pushDingding);
			// Filters without a name are not stored; because the method is transactional, a
			// runtime failure rolls back inserts already made in this call.
			if (StringUtil.isNotEmpty(item.getFilterName())) {
				portalMessageClassFilterMapper.insertSelective(item);
			}
		}
		return BaseJsonVo.success("保存成功");
	}

	@Override
	public List<PortalMessageClassFilterEntity> getMessageClassFilter(String messagePushId) {
		PortalMessageClassFilterEntity search = new PortalMessageClassFilterEntity();
		search.setPushDingdingId(messagePushId);
		return portalMessageClassFilterMapper.getList(search);
	}

	@Transactional
	@Override
	public BaseJsonVo deleteMessageClassFilter(String messagePushId) {
		PortalMessageClassFilterEntity search = new PortalMessageClassFilterEntity();
		search.setPushDingdingId(messagePushId);
		// Rows are deleted one by one through the inherited deleteByPrimaryKey, all within one
		// transaction.
		List<PortalMessageClassFilterEntity> lst = portalMessageClassFilterMapper.getList(search);
		for (PortalMessageClassFilterEntity item : lst) {
			this.deleteByPrimaryKey(item.getId());
		}
		return BaseJsonVo.success("删除成功");
	}
	
	@Override
	public Map<String, Object> isPushDingding(Integer pushDingding, Object obj,List<PortalMessageClassFilterEntity> filters) {
		Map<String, Object> result = new HashMap<>();
		result.put("isPush",pushDingding);
		result.put("data",obj);
		// A null payload is never pushed: isPush is 0 and data is null.
		if(obj == null) {
			result.put("isPush",0);
			return result;
		}
		if(obj instanceof String) {
			// Text is parsed only when its first and last characters are matching braces or
			// brackets. Any other string stays a String, matches neither branch below, and keeps
			// the given flag and the original text.
			if(((String) obj).startsWith("{") && ((String) obj).endsWith("}")) {
				obj = JsonUtils.stringToMap((String) obj);
			}else if(((String) obj).startsWith("[") && ((String) obj).endsWith("]")) {
				obj = JsonUtils.getListByArray(Map.class ,(String) obj);
			}
		}
		// 没有增加约束的一律推送
		if(filters == null || filters.size() == 0) {
			result.put("isPush",pushDingding);
			result.put("data",obj);
			return result;
		}
		
		Map<String,Object> map = null;
		if(obj instanceof Map) {
			map = (Map<String, Object>) obj;
			// Every filter with a name and operator must pass; the first failing one decides. A Map
			// that fails gets isPush 0.
			boolean isSuccess = false;
			for (PortalMessageClassFilterEntity item : filters) {
				if(!StringUtil.isEmpty(item.getFilterName()) && !StringUtil.isEmpty(item.getFilter())) {
					Object mapValue = map.get(item.getFilterName());
					// The payload field named by the filter is compared against both filter values
					// using the filter's operator.
					isSuccess = CompareUtil.Compare(mapValue, item.getFilterValue(),item.getFilterValue1(), item.getFilter());
					if(!isSuccess) break;
				}
			}
			// If no filter has both a name and an operator, isSuccess stays false and the map gets
			// isPush 0.
			if(isSuccess) {
				result.put("isPush",pushDingding);
				result.put("data",obj);
			} else {
				result.put("isPush",0);
			}
		}
		if(obj instanceof List) {
			// Every element must be a Map, or iteration throws ClassCastException.
			List<Map<String,Object>> lst = (List<Map<String, Object>>) obj;
			List<Map<String,Object>> passedRows = new ArrayList<>();
			for (Map<String, Object> m : lst) {
				// For lists each row must also pass every filter; the rows that pass become the
				// data, and none passing sets isPush to 0.
				boolean isSuccess = true;
				for (PortalMessageClassFilterEntity item : filters) {
					Object mapValue = m.get(item.getFilterName());
					isSuccess = CompareUtil.Compare(mapValue, item.getFilterValue(),item.getFilterValue1(), item.getFilter());
					if(!isSuccess) break;
				}
				if(isSuccess) {
					passedRows.add(m);
				}
			}
			if(passedRows.size()>0) {
				result.put("isPush",pushDingding);
			}else {
				result.put("isPush",0);
			}
			// Data is replaced by the passing rows even when none pass. For example, three rows
			// with one passing give the caller's flag and a one-row list, while zero passing give
			// isPush 0 and an empty list.
			result.put("data",passedRows);
		}
		return result;
	}
	
}
