/*
 * Contract for fetching a mall system entity by string code, saving one, and listing entities for
 * a query given as an entity.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface ISystemService {
	MallSystemEntity getSystemEntity(String code);

	BaseJsonVo saveSystem(MallSystemEntity entity);

	List<MallSystemEntity> getSystemList(MallSystemEntity query);
}
