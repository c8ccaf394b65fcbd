package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.MediaItemEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface IMediaItemService {
    /**
     * Links the listed media ids to one feedback id (adds the new links, removes the dropped ones).
     */
    BaseJsonVo save(Integer feedbackId, List<Integer> mediaIds);

    /**
     * Lists the media links stored for the feedback id.
     */
    List<MediaItemEntity> getDataList(Integer  feedbackId);

    int delete(Integer id);
}
