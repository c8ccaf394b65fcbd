package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * 问卷：项目的建、查、改、删，答题页加载，提交答卷及其规则
 */
@SuppressWarnings("unchecked")
public class SurveyApiTest extends LoginTestBase {

    @Before
    public void clean() {
        jdbc.update("DELETE FROM survey_project");
        jdbc.update("DELETE FROM survey_answer");
    }

    private static Map<String, Object> node(String type, String title, Boolean required, Map<?, ?>... children) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("title", title);
        map.put("required", required);
        map.put("children", Arrays.asList(children));
        return map;
    }

    /** 问卷：单选题（两个选项，必答）和填空题 */
    private Map<String, Object> create(String name, Map<String, Object> setting) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("setting", setting);
        body.put("survey", node("Survey", name, null,
                node("Radio", "<p>你的<b>性别</b></p>", true, node("Option", "男", null), node("Option", "女", null)),
                node("FillBlank", "建议", false)));
        Map<String, Object> res = json("/survey/createProject", body);
        assertEquals(res.toString(), 200, res.get("status"));
        return (Map<String, Object>) res.get("value");
    }

    private Map<String, Object> answer(String projectId, Object... pairs) {
        Map<String, Object> answer = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("projectId", projectId);
        body.put("answer", answer);
        return postJson("/survey/saveAnswer", body);
    }

    private static List<Map<String, Object>> children(Map<String, Object> schema) {
        return (List<Map<String, Object>>) schema.get("children");
    }

    @Test
    public void createLoadAndAnswer() {
        login("s1", "问卷员");
        Map<String, Object> project = create("满意度调查", null);
        String id = (String) project.get("id");
        assertEquals("s1", project.get("createBy"));
        assertEquals(1, project.get("status"));

        Map<String, Object> load = (Map<String, Object>) post("/survey/loadProject", "id", id).get("value");
        Map<String, Object> radio = children((Map<String, Object>) load.get("survey")).get(0);
        String male = (String) children(radio).get(0).get("id");
        String blank = (String) children((Map<String, Object>) load.get("survey")).get(1).get("id");
        assertNotNull(male);

        Map<String, Object> first = answer(id, radio.get("id"), male, blank, "很好");
        assertEquals(Boolean.TRUE, first.get("success"));
        assertNotNull(first.get("answerId"));
        assertEquals(Boolean.TRUE, answer(id, radio.get("id"), Collections.singletonList(male)).get("success"));
        assertEquals(2, ((Map<String, Object>) post("/survey/getProject", "id", id).get("value")).get("total"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM survey_answer WHERE project_id = ?", Integer.class, id).intValue());

        List<Map<String, Object>> options = (List<Map<String, Object>>) post("/survey/getSurveyQuestionOption", "id", id).get("value");
        assertEquals(2, options.size());
        assertEquals(radio.get("id"), options.get(0).get("id"));
        assertEquals("你的性别", options.get(0).get("name"));
        assertEquals("建议", options.get(1).get("name"));

        create("满意度回访", null);
        create("招聘问卷", null);
        Map<String, Object> page = (Map<String, Object>) post("/survey/getProjectList", "name", "满意度", "currentPage", 1, "pageSize", 10).get("value");
        assertEquals(2, ((Number) page.get("total")).intValue());
        assertEquals(3, ((List<?>) post("/survey/getProjectOptionList").get("value")).size());
    }

    @Test
    public void editAndDelete() {
        login("s1", "问卷员");
        Map<String, Object> setting = new HashMap<>();
        setting.put("maxAnswers", 5);
        String id = (String) create("旧名", setting).get("id");
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("name", "新名");
        Map<String, Object> saved = (Map<String, Object>) json("/survey/createProject", body).get("value");
        assertEquals("新名", saved.get("name"));
        assertEquals("s1", saved.get("updateBy"));
        assertEquals(2, children((Map<String, Object>) saved.get("survey")).size());
        assertEquals(5, ((Map<String, Object>) post("/survey/getSetting", "id", id).get("value")).get("maxAnswers"));
        assertEquals("项目不存在", post("/survey/updateProject", "id", "nope", "name", "x").get("message"));
        assertEquals("项目名称不能为空", json("/survey/createProject", new HashMap<>()).get("message"));
        assertEquals("用户未登陆", postJson("/survey/createProject", body).get("message"));

        answer(id, children((Map<String, Object>) post("/survey/getSurvey", "id", id).get("value")).get(0).get("id"),
                children(children((Map<String, Object>) post("/survey/getSurvey", "id", id).get("value")).get(0)).get(1).get("id"));
        assertEquals(200, post("/survey/deleteProject", "id", id).get("status"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM survey_answer", Integer.class).intValue());
        assertEquals("项目不存在", post("/survey/loadProject", "id", id).get("message"));
        assertEquals("项目问卷不存在", post("/survey/getSurvey", "id", id).get("message"));
        assertEquals("项目设置不存在", post("/survey/getSetting", "id", id).get("message"));
        assertEquals("项目不存在", post("/survey/deleteProject", "id", id).get("message"));
    }

    @Test
    public void answerRules() {
        login("s1", "问卷员");
        Map<String, Object> setting = new HashMap<>();
        setting.put("maxAnswers", 1);
        String id = (String) create("限一份", setting).get("id");
        Map<String, Object> survey = (Map<String, Object>) post("/survey/getSurvey", "id", id).get("value");
        Map<String, Object> radio = children(survey).get(0);
        Object male = children(radio).get(0).get("id");
        Object female = children(radio).get(1).get("id");

        assertEquals("请回答：你的性别", answer(id).get("message"));
        assertEquals("选项无效：你的性别", answer(id, radio.get("id"), "x").get("message"));
        assertEquals("选项无效：你的性别", answer(id, radio.get("id"), Arrays.asList(male, female)).get("message"));
        assertEquals(Boolean.TRUE, answer(id, radio.get("id"), male).get("success"));
        Map<String, Object> full = answer(id, radio.get("id"), female);
        assertFalse((Boolean) full.get("success"));
        assertEquals("答卷数量已达上限", full.get("message"));

        setting.put("maxAnswers", null);
        setting.put("endTime", 946684800000L);
        String ended = (String) create("已结束", setting).get("id");
        assertEquals("问卷已结束", answer(ended, radio.get("id"), male).get("message"));

        String stopped = (String) create("停止", null).get("id");
        post("/survey/updateProject", "id", stopped, "status", 0);
        assertEquals("问卷已停止收集", answer(stopped).get("message"));
        assertEquals("项目不存在", answer("nope").get("message"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM survey_answer", Integer.class).intValue());
    }
}
