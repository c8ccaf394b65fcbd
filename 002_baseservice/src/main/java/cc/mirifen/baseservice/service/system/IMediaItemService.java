package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.MediaItemEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface IMediaItemService {
    /**
     * Associates the listed item ids with one media id.
     */
    BaseJsonVo save(Integer mediaId, List<Integer> itemIds);

    /**
     * Lists item links stored for the media id.
     */
    List<MediaItemEntity> getDataList(Integer  mediaId);

    int delete(Integer id);
}
