package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.MediaItemEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface IMediaItemService {
    /**
     * Associates the listed media ids with one feedback id.
     */
    BaseJsonVo save(Integer feedbackId, List<Integer> mediaIdList);

    /**
     * Lists media links stored for the feedback id.
     */
    List<MediaItemEntity> getDataList(Integer  feedbackId);

    int delete(Integer id);
}
