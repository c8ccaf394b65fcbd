/*
 * Serves survey projects: one project or a page of them as views, id/name options, a project's
 * setting or survey schema, and adding, updating or deleting a project. The survey and setting are
 * stored as JSON text. toEntity writes that text from request objects, and read and toView parse
 * it back; toView also fills the total through the answer mapper. Add and update write the row and
 * then read it back to build the returned view. Delete removes the project and its answers in one
 * transaction.
 */
package cc.mirifen.survey.service.impl;

import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.survey.domain.dto.ProjectQuery;
import cc.mirifen.survey.domain.dto.ProjectRequest;
import cc.mirifen.survey.domain.dto.ProjectSetting;
import cc.mirifen.survey.domain.dto.ProjectView;
import cc.mirifen.survey.domain.dto.PublicProjectView;
import cc.mirifen.survey.domain.dto.SurveySchema;
import cc.mirifen.survey.domain.model.SurveyAnswerEntity;
import cc.mirifen.survey.domain.model.SurveyProjectEntity;
import cc.mirifen.survey.mapper.SurveyAnswerMapper;
import cc.mirifen.survey.mapper.SurveyProjectMapper;
import cc.mirifen.survey.service.SurveyProjectInterface;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SurveyProjectService implements SurveyProjectInterface {

    /** 收集中 */
    public static final int STATUS_OPEN = 1;

    @Autowired
    private SurveyProjectMapper projectMapper;
    @Autowired
    private SurveyAnswerMapper answerMapper;

    @Override
    public ProjectView getProject(String id) {
        // An empty id returns null without a query, the same result as an id with no row.
        SurveyProjectEntity entity = StringUtils.isEmpty(id) ? null : projectMapper.selectByPrimaryKey(id);
        return entity == null ? null : toView(entity);
    }

    @Override
    public PageInfo<ProjectView> getProjectList(ProjectQuery query) {
        // PageHelper.startPage applies paging and a count to the next mapper query on this thread,
        // and the Page it returns is filled by that query. That is why the mapper's return value
        // is ignored and the rows are read from page.
        Page<SurveyProjectEntity> page = PageHelper.startPage(query.getCurrentPage(), query.getPageSize());
        projectMapper.getProjectList(query);
        // Every row goes through toView, which costs one extra answer-mapper query per row. The
        // paging numbers are copied by hand because this PageInfo is built from the converted
        // list, not from the Page.
        PageInfo<ProjectView> pageInfo = new PageInfo<>(page.stream().map(this::toView).collect(Collectors.toList()));
        pageInfo.setPageNum(page.getPageNum());
        pageInfo.setPageSize(page.getPageSize());
        pageInfo.setTotal(page.getTotal());
        pageInfo.setPages(page.getPages());
        return pageInfo;
    }

    @Override
    public List<Map<String, String>> getOptionList() {
        List<Map<String, String>> list = new ArrayList<>();
        // A fresh ProjectQuery carries no filter values and no paging is started, so this lists
        // whatever the mapper returns for an empty query. LinkedHashMap keeps id before name in
        // each entry.
        for (SurveyProjectEntity entity : projectMapper.getProjectList(new ProjectQuery())) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("id", entity.getId());
            map.put("name", entity.getName());
            list.add(map);
        }
        return list;
    }

    @Override
    public ProjectSetting getSetting(String id) {
        SurveyProjectEntity entity = projectMapper.selectByPrimaryKey(id);
        return entity == null ? null : read(entity.getSetting(), ProjectSetting.class);
    }

    @Override
    public SurveySchema getSurvey(String id) {
        SurveyProjectEntity entity = projectMapper.selectByPrimaryKey(id);
        return entity == null ? null : read(entity.getSurvey(), SurveySchema.class);
    }

    @Override
    public BaseJsonVo addProject(ProjectRequest request) {
        SurveyProjectEntity entity = toEntity(request);
        entity.setId(IDGenerate.getUniqueIdStr());
        projectMapper.insertSelective(entity);
        // The row is read back after the selective insert, so the view shows what the database
        // holds, including columns the request left unset.
        return BaseJsonVo.success(toView(projectMapper.selectByPrimaryKey(entity.getId())));
    }

    @Override
    public BaseJsonVo updateProject(ProjectRequest request) {
        if (StringUtils.isEmpty(request.getId())) {
            return BaseJsonVo.error("项目id不能为空");
        }
        if (projectMapper.selectByPrimaryKey(request.getId()) == null) {
            return BaseJsonVo.error("项目不存在");
        }
        SurveyProjectEntity entity = toEntity(request);
        // Nulling the creation fields keeps the selective update from changing them even if the
        // request sent them. Survey and setting also stay as they were when the request omits
        // them, because toEntity leaves them null.
        entity.setCreateAt(null);
        entity.setCreateBy(null);
        projectMapper.updateByPrimaryKeySelective(entity);
        return BaseJsonVo.success(toView(projectMapper.selectByPrimaryKey(entity.getId())));
    }

    @Override
    @Transactional
    public BaseJsonVo deleteProject(String id) {
        // The delete count doubles as the existence check. An empty id, or zero rows deleted,
        // returns an error before any answers are touched.
        if (StringUtils.isEmpty(id) || projectMapper.deleteByPrimaryKey(id) == 0) {
            return BaseJsonVo.error("项目不存在");
        }
        // This runs in the same transaction as the project delete, so a runtime failure here also
        // rolls back the project removal.
        answerMapper.deleteByProjectId(id);
        return BaseJsonVo.success("");
    }

    @Override
    public PublicProjectView loadProject(ProjectQuery query) {
        ProjectView project = getProject(query.getId());
        if (project == null) {
            return null;
        }
        PublicProjectView view = new PublicProjectView();
        BeanUtils.copyProperties(project, view);
        return view;
    }

    private SurveyProjectEntity toEntity(ProjectRequest request) {
        SurveyProjectEntity entity = new SurveyProjectEntity();
        // survey and setting are left out of the bean copy because the request holds them as
        // objects while the entity stores strings. Each one is serialized only when present.
        BeanUtils.copyProperties(request, entity, "survey", "setting");
        if (request.getSurvey() != null) {
            entity.setSurvey(JsonUtils.toJson(request.getSurvey(), false));
        }
        if (request.getSetting() != null) {
            entity.setSetting(JsonUtils.toJson(request.getSetting(), false));
        }
        return entity;
    }

    private ProjectView toView(SurveyProjectEntity entity) {
        ProjectView view = new ProjectView();
        BeanUtils.copyProperties(entity, view, "survey", "setting");
        view.setSurvey(read(entity.getSurvey(), SurveySchema.class));
        view.setSetting(read(entity.getSetting(), ProjectSetting.class));
        SurveyAnswerEntity answer = new SurveyAnswerEntity();
        answer.setProjectId(entity.getId());
        // The answer entity is a probe with only projectId set, and whatever existsByEntity
        // returns for it becomes the view's total.
        view.setTotal(answerMapper.existsByEntity(answer));
        return view;
    }

    static <T> T read(String json, Class<T> type) {
        try {
            // Null text yields null without parsing. A parse failure is rethrown as
            // UncheckedIOException, so callers need no throws clause.
            return json == null ? null : JsonUtils.fromJson(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
