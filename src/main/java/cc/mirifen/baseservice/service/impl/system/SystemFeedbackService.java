/*
 * Saves, lists, reads and deletes user feedback records, and hands their attached image ids to
 * IMediaItemService. saveFeedback derives a system name from the page address, inserts or updates
 * the record, then syncs its image links. getFeedbackList turns the text filters into fuzzy
 * matches and runs a paged query ordered by id descending. It also adds readable descriptions for
 * type, severity and status. The remaining methods read or delete one row by primary key.
 */
package cc.mirifen.baseservice.service.impl.system;

import cc.mirifen.baseservice.dao.system.SystemFeedbackMapper;
import cc.mirifen.baseservice.entity.system.FeedStatusEnum;
import cc.mirifen.baseservice.entity.system.FeedbackTypeEnum;
import cc.mirifen.baseservice.entity.system.SeverityTypeEnum;
import cc.mirifen.baseservice.entity.system.SystemFeedbackDo;
import cc.mirifen.baseservice.entity.system.SystemFeedbackEntity;
import cc.mirifen.baseservice.entity.system.SystemFeedbackQuery;
import cc.mirifen.baseservice.entity.system.SystemFeedbackVo;
import cc.mirifen.baseservice.service.system.IMediaItemService;
import cc.mirifen.baseservice.service.system.ISystemFeedbackService;
import cc.mirifen.framework.common.enums.sql.SqlLikeEnum;
import cc.mirifen.framework.common.utils.sql.SqlUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemFeedbackService implements ISystemFeedbackService {

    private static final Logger logger = LoggerFactory.getLogger(SystemFeedbackService.class);

    @Autowired
    protected SystemFeedbackMapper systemFeedbackMapper;

    @Autowired
    protected IMediaItemService mediaItemService;

    @Override
    public BaseJsonVo saveFeedback(SystemFeedbackEntity systemFeedbackEntity,SystemFeedbackDo systemFeedbackDo) {
        // Takes the text between the first // and the first dot of pagePath; a host starting
        // testcrm gives testcrm here, and the next line strips check and test to leave crm. The
        // first dot must come after the // or substring throws.
        String hostPrefix = systemFeedbackEntity.getPagePath().substring(systemFeedbackEntity.getPagePath().indexOf("//") +2, systemFeedbackEntity.getPagePath().indexOf("."));
        String systemName =  hostPrefix.replace("check","").replace("test","");
        systemFeedbackEntity.setSystemName(systemName);
        logger.info("systempName= {} ",systemFeedbackEntity.getPagePath());
        // An id of null or 0 means a new record, and a 0 is cleared to null before the insert. The
        // update below runs for new and existing records alike, and the media sync reads its id
        // from this same entity.
        if (systemFeedbackEntity.getId() == null || systemFeedbackEntity.getId() == 0) {
            systemFeedbackEntity.setId(null);
            systemFeedbackMapper.insertSelective(systemFeedbackEntity);
        }
        //更新
        systemFeedbackMapper.updateByPrimaryKeySelective(systemFeedbackEntity);

        //文件id列表
        if(CollectionUtils.isNotEmpty(systemFeedbackDo.getImageList())) {
            // Only a non-empty image list triggers the sync, so sending no images leaves existing
            // links as they are; a non-empty list replaces them, since ids missing from it are
            // deleted.
            mediaItemService.save(systemFeedbackEntity.getId(), systemFeedbackDo.getImageList());
        }

        return BaseJsonVo.success("");
    }

    @Override
    public PageInfo<SystemFeedbackVo> getFeedbackList(SystemFeedbackQuery systemFeedbackQuery) {
        // PageHelper binds this page and order to the getList call below, whose rows are then read
        // through page.
        Page<SystemFeedbackEntity> page = PageHelper.startPage(systemFeedbackQuery.getCurrentPage(), systemFeedbackQuery.getPageSize(), " id DESC ");

        SystemFeedbackEntity systemFeedbackEntity = new SystemFeedbackEntity();

        if(StringUtils.isNotEmpty(systemFeedbackQuery.getPagePath())){
            // Each non-empty text filter is wrapped by SqlUtils.sqlLike with sqlLike_All and
            // written back into the caller's query object before being copied to the entity.
            systemFeedbackQuery.setPagePath(SqlUtils.sqlLike(systemFeedbackQuery.getPagePath(),SqlLikeEnum.sqlLike_All));
        }
        if(StringUtils.isNotEmpty(systemFeedbackQuery.getFeedbackTitle())){
            systemFeedbackQuery.setFeedbackTitle(SqlUtils.sqlLike(systemFeedbackQuery.getFeedbackTitle(),SqlLikeEnum.sqlLike_All));
        }

        if(StringUtils.isNotEmpty(systemFeedbackQuery.getSystemName())){
            systemFeedbackQuery.setSystemName(SqlUtils.sqlLike(systemFeedbackQuery.getSystemName(),SqlLikeEnum.sqlLike_All));
        }
        if(StringUtils.isNotEmpty(systemFeedbackQuery.getFeedbackDescription())){
            systemFeedbackQuery.setFeedbackDescription(SqlUtils.sqlLike(systemFeedbackQuery.getFeedbackDescription(),SqlLikeEnum.sqlLike_All));
        }
        if(StringUtils.isNotEmpty(systemFeedbackQuery.getReplyComment())){
            systemFeedbackQuery.setReplyComment(SqlUtils.sqlLike(systemFeedbackQuery.getReplyComment(),SqlLikeEnum.sqlLike_All));
        }


        BeanUtils.copyProperties(systemFeedbackQuery,systemFeedbackEntity);

        systemFeedbackMapper.getList(systemFeedbackEntity);

        PageInfo<SystemFeedbackVo> pageInfo = new PageInfo<>();
        pageInfo.setTotal(page.getTotal());

        // A zero total leaves the list unset.
        if(page.getTotal() > 0) {
            List<SystemFeedbackVo> result = page.toPageInfo().getList().stream().map(item -> {
                SystemFeedbackVo systemFeedbackVo = new SystemFeedbackVo();
                systemFeedbackVo.setFeedbackTypeDesc(FeedbackTypeEnum.getName(item.getFeedbackType()));
                systemFeedbackVo.setSeverityDesc(SeverityTypeEnum.getName(item.getSeverity()));
                systemFeedbackVo.setStatusDesc(FeedStatusEnum.getName(item.getStatus()));
                // Descriptions are set first; the copy then fills the properties the entity and
                // view share.
                BeanUtils.copyProperties(item, systemFeedbackVo);
                return systemFeedbackVo;
            }).collect(Collectors.toList());

            pageInfo.setList(result);
        }

        return pageInfo;
    }

    @Override
    public int deleteFeedback(Integer id) {
        // Removes only the feedback row; its media links are not touched here.
        return systemFeedbackMapper.deleteByPrimaryKey(id);
    }

    @Override
    public SystemFeedbackEntity getSystemFeedback(Integer id) {
        return systemFeedbackMapper.selectByPrimaryKey(id);
    }
}
