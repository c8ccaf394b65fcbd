/*
 * Declares the announcement service, extending the generic base interface for entities keyed by
 * Long, with save, paged listing and delete operations.
 */
package cc.mirifen.baseservice.service.system;

import cc.mirifen.baseservice.entity.system.AnnouncementEntity;
import cc.mirifen.baseservice.entity.system.AnnouncementInfo;
import cc.mirifen.baseservice.entity.system.AnnouncementQuery;
import cc.mirifen.baseservice.entity.system.AnnouncementVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseInterface;

import com.github.pagehelper.PageInfo;

public interface AnnouncementInterface extends BaseInterface<AnnouncementEntity, Long> {
    /**
     * Takes the submitted data plus a user id string and returns a JSON result wrapper, not the
     * entity.
     */
    BaseJsonVo saveAnnouncement(AnnouncementInfo announcementInfo, String userId);

    /**
     * Results come back as one PageHelper page of view objects.
     */
    PageInfo<AnnouncementVo> getList(AnnouncementQuery query);

    BaseJsonVo deleteAnnouncement(Integer id);
}
