/*
 * Keeps the links between one feedback record and its media files in step with a list of media
 * ids, and reads those links back. save loads the current links, inserts the ids that are new and
 * deletes the ids no longer listed. getDataList reads the same links sorted for display, and
 * delete drops a single link row. Every lookup and write in save and getDataList is scoped by the
 * feedback item type together with the feedback id.
 */
package cc.mirifen.baseservice.service.impl.system;

import cc.mirifen.baseservice.dao.system.MediaItemMapper;
import cc.mirifen.baseservice.entity.system.MediaItemEntity;
import cc.mirifen.baseservice.entity.system.MediaItemTypeEnum;
import cc.mirifen.baseservice.service.system.IMediaItemService;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MediaItemService implements IMediaItemService {

    private static final Logger logger = LoggerFactory.getLogger(MediaItemService.class);

    @Autowired
    protected MediaItemMapper mediaItemMapper;

    /**
     * 文件明细保存
     */
    @Override
    @Transactional
    public BaseJsonVo save(Integer feedbackId, List<Integer> mediaIdList) {
        //查询已有数据
        MediaItemEntity mediaItemEntity = new MediaItemEntity();
        mediaItemEntity.setItemId(feedbackId);
        mediaItemEntity.setItemType(MediaItemTypeEnum.feedback.getValue());
        // Diffs the stored media ids against mediaIdList: for stored [1,2] and incoming [2,3], id
        // 3 is inserted, id 1 is deleted and id 2 is left alone. @Transactional keeps the batch
        // insert and the deletes in one transaction.
        List<MediaItemEntity> list = mediaItemMapper.getList(mediaItemEntity);

        List<Integer> existMediaIdList = list.stream().map(MediaItemEntity::getMediaId).collect(Collectors.toList());

        //新增
        List<Integer> tempList = new ArrayList<>(mediaIdList);
        // Works on a copy so removeAll leaves the caller's list unchanged; what remains are ids
        // with no link yet.
        tempList.removeAll(existMediaIdList);
        if(!tempList.isEmpty()){
            List<MediaItemEntity> mediaItemEntityList = new ArrayList<>();
            for(Integer mediaId : tempList){
                mediaItemEntity = new MediaItemEntity();
                mediaItemEntity.setItemId(feedbackId);
                mediaItemEntity.setItemType(MediaItemTypeEnum.feedback.getValue());
                mediaItemEntity.setMediaId(mediaId);
                mediaItemEntity.setCreateTime(new Date());
                // Every new link starts with sort 0.
                mediaItemEntity.setSort(0);
                mediaItemEntityList.add(mediaItemEntity);
            }
            mediaItemMapper.batchInsert(mediaItemEntityList);
        }

        //删除
        tempList = new ArrayList<>(existMediaIdList);
        tempList.removeAll(mediaIdList);
        if(!tempList.isEmpty()){
            for(Integer mediaId : tempList){
                // One delete per removed id, matched on item type, feedback id and media id
                // together.
                mediaItemMapper.delete(MediaItemTypeEnum.feedback.getValue(), feedbackId, mediaId);
            }
        }
        return BaseJsonVo.success("");
    }

    @Override
    public List<MediaItemEntity> getDataList(Integer feedbackId) {
        MediaItemEntity mediaItemEntity = new MediaItemEntity();
        mediaItemEntity.setItemId(feedbackId);
        mediaItemEntity.setItemType(MediaItemTypeEnum.feedback.getValue());

        // Highest sort first; a stream sort is stable, so rows with equal sort keep the mapper's
        // order.
        List<MediaItemEntity> result = mediaItemMapper.getList(mediaItemEntity);
        //按照sort倒序
        return result.stream().sorted((o1, o2) -> o2.getSort() - o1.getSort()).collect(Collectors.toList());
    }

    @Override
    public int delete(Integer id) {
        // Removes one link row by its own primary key, not by media id.
        return mediaItemMapper.deleteByPrimaryKey(id);
    }

}
