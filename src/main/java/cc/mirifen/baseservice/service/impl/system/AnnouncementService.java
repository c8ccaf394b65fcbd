/*
 * Saves, lists and deletes announcements through the announcement mapper. A save inserts or
 * updates depending on the id, and stamps the acting user id and the current time. A list call
 * loads every system user, then opens a PageHelper page sorted by sort and then id descending. It
 * turns the title and content filters into match-anywhere LIKE patterns, runs the mapper query,
 * and maps each row to a view object with creator and updater nicknames, a status label and a type
 * name.
 */
package cc.mirifen.baseservice.service.impl.system;

import cc.mirifen.baseservice.dao.MallSysUserMapper;
import cc.mirifen.baseservice.dao.system.AnnouncementMapper;
import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.baseservice.entity.system.AnnounceTypeEnum;
import cc.mirifen.baseservice.entity.system.AnnouncementEntity;
import cc.mirifen.baseservice.entity.system.AnnouncementInfo;
import cc.mirifen.baseservice.entity.system.AnnouncementQuery;
import cc.mirifen.baseservice.entity.system.AnnouncementVo;
import cc.mirifen.baseservice.service.system.AnnouncementInterface;
import cc.mirifen.framework.common.enums.sql.SqlLikeEnum;
import cc.mirifen.framework.common.utils.sql.SqlUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class AnnouncementService extends BaseService<AnnouncementEntity, Long>implements AnnouncementInterface {

    @Resource
    private AnnouncementMapper announcementMapper;

    @Resource
    private MallSysUserMapper mallSysUserMapper;

    @Override
    public BaseJsonVo saveAnnouncement(AnnouncementInfo announcementInfo, String userId) {
        // A null or 0 id inserts a new row; any other id updates the stored row.
        if (announcementInfo.getId() != null && announcementInfo.getId() != 0) {
            // 执行更新
            AnnouncementEntity announcementEntity = announcementMapper.selectByPrimaryKey(announcementInfo.getId());
            // If no row has this id, this copy gets a null target and throws. Spring's
            // copyProperties also copies null properties, which blanks those fields on the loaded
            // entity, and the selective update then leaves those columns as they were.
            BeanUtils.copyProperties(announcementInfo, announcementEntity);
            announcementEntity.setUpdatedBy(userId);
            announcementEntity.setUpdatedAt(new Date());
            announcementMapper.updateByPrimaryKeySelective(announcementEntity);
        } else {
            // 执行新增
            AnnouncementEntity announcementEntity = new AnnouncementEntity();
            BeanUtils.copyProperties(announcementInfo, announcementEntity);
            // An id of 0 copied from the input is cleared so the selective insert leaves out the
            // key column.
            announcementEntity.setId(null);
            announcementEntity.setCreatedAt(new Date());
            announcementEntity.setCreatedBy(userId);
            announcementMapper.insertSelective(announcementEntity);
        }
        return BaseJsonVo.success("保存成功");
    }


    @Override
    public PageInfo<AnnouncementVo> getList(AnnouncementQuery announcementQuery) {
        // Users are loaded once with an empty filter entity so that nicknames are matched in
        // memory for each row. This query runs before startPage, so it is not paged.
        List<MallSysUserEntity> userList = mallSysUserMapper.getList(new MallSysUserEntity());
        // 分页开始
        Page<AnnouncementEntity> page = PageHelper.startPage(announcementQuery.getCurrentPage(),
                announcementQuery.getPageSize(), " sort, id DESC ");

        // startPage applies to the next mapper query on this thread, which is
        // announcementMapper.getList below. The returned Page receives that query's rows and total
        // count.
        AnnouncementEntity announcementEntity = new AnnouncementEntity();
        // An empty title becomes null rather than an empty string, and a non-empty one is wrapped
        // to match anywhere. An empty content is left as it was.
        if (StringUtils.isNotEmpty(announcementQuery.getTitle())) {
            announcementQuery.setTitle(SqlUtils.sqlLike(announcementQuery.getTitle(), SqlLikeEnum.sqlLike_All));
        } else {
            announcementQuery.setTitle(null);
        }

        if (StringUtils.isNotEmpty(announcementQuery.getContent())) {
            announcementQuery.setContent(SqlUtils.sqlLike(announcementQuery.getContent(), SqlLikeEnum.sqlLike_All));
        }

        // The wrapped patterns were written back into the caller's query object, and this copy
        // carries them into the filter entity.
        BeanUtils.copyProperties(announcementQuery, announcementEntity);

        // The returned list is ignored; the rows are read from the page.
        announcementMapper.getList(announcementEntity);

        PageInfo<AnnouncementVo> pageInfo = new PageInfo<>();
        pageInfo.setTotal(page.getTotal());
        // With a total of 0 the list is never set, so the result carries only the total.
        if (page.getTotal() > 0) {
            List<AnnouncementVo> list = page.toPageInfo().getList().stream().map(item -> {
                AnnouncementVo announcementVo = new AnnouncementVo();
                BeanUtils.copyProperties(item, announcementVo);

                if (StringUtils.isNotEmpty(item.getCreatedBy())){
                    // A creator with no matching user in the list loaded above gets a blank name.
                    announcementVo.setCreateName(userList.stream().filter(u -> Objects.equals(u.getUserId(), item.getCreatedBy())).findFirst().map(u -> u.getUserNick()).orElse(""));
                }

                if (StringUtils.isNotEmpty(item.getUpdatedBy())){
                    announcementVo.setUpdatedName(userList.stream().filter(u -> Objects.equals(u.getUserId(), item.getUpdatedBy())).findFirst().map(u -> u.getUserNick()).orElse(""));
                }

                // Status 1 gives the published label; any other value, null included, gives the
                // unpublished one.
                announcementVo.setStatusName(Objects.equals(item.getStatus(), 1) ? "已发布" : "未发布");

                // A null type leaves the type name unset.
                if (item.getType() != null){
                    announcementVo.setTypeName(AnnounceTypeEnum.getName(item.getType()));
                }

                return announcementVo;
            }).collect(Collectors.toList());
            pageInfo.setList(list);
        }

        return pageInfo;
    }

    @Override
    public BaseJsonVo deleteAnnouncement(Integer id) {
        // The affected count is discarded, so success is returned even when no row had this id.
        announcementMapper.deleteByPrimaryKey(id);
        return BaseJsonVo.success("删除成功");
    }

}
