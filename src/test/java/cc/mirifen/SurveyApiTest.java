/*
 * Exercises the /survey endpoints as a logged-in user. Each project's survey is a tree of
 * id-tagged nodes; the test creates projects, filters the list and edits one with a partial body.
 * It then reads back the setting, tree, page and question options, submits an answer and deletes
 * the project. create() posts a JSON body and returns the new id, answer() submits one choice, and
 * clean() empties both tables before each test.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * 问卷：项目的建、查、改、删，答题页加载，提交答卷
 */
@SuppressWarnings("unchecked")
public class SurveyApiTest extends LoginTestBase {

    @Before
    public void clean() {
        // Answers are cleared too, because the delete check counts every answer row.
        jdbc.update("DELETE FROM survey_project");
        jdbc.update("DELETE FROM survey_answer");
    }

    /** 问卷编辑器给问卷、题目、选项都带上 id */
    private static Map<String, Object> node(String id, String type, String title, Map<?, ?>... children) {
        // Builds one tree node; children is a fixed-size list from Arrays.asList, and a node given
        // no children gets an empty list.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("title", title);
        map.put("children", Arrays.asList(children));
        return map;
    }

    private String create(String name) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("setting", Collections.singletonMap("theme", "blue"));
        // The first question's title carries HTML tags, which getSurveyQuestionOption later
        // strips.
        body.put("survey", node("s", "Survey", name,
                node("q1", "Radio", "<p>你的<b>性别</b></p>", node("o1", "Option", "男"), node("o2", "Option", "女")),
                node("q2", "FillBlank", "建议")));
        Map<String, Object> res = json("/survey/createProject", body);
        // The response text serves as the assertion message, so a failed create shows the server's
        // answer.
        assertEquals(res.toString(), 200, res.get("status"));
        return (String) ((Map<String, Object>) res.get("value")).get("id");
    }

    private Map<String, Object> answer(String projectId) {
        Map<String, Object> body = new HashMap<>();
        body.put("projectId", projectId);
        // Maps question q1 to option o1; the row is expected to store exactly that JSON object.
        body.put("answer", Collections.singletonMap("q1", "o1"));
        return postJson("/survey/saveAnswer", body);
    }

    @Test
    public void projectsAndAnswers() {
        login("s1", "问卷员");
        String id = create("满意度调查");
        create("满意度回访");
        create("招聘问卷");
        // The name filter matches by substring, so two of three names hit, while
        // getProjectOptionList, given no filter, returns all three.
        Map<String, Object> page = (Map<String, Object>) post("/survey/getProjectList", "name", "满意度", "currentPage", 1, "pageSize", 10).get("value");
        assertEquals(2, ((Number) page.get("total")).intValue());
        assertEquals(3, ((List<?>) post("/survey/getProjectOptionList").get("value")).size());

        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("name", "新名");
        // Saving with an id and only a name updates that project; the setting and survey, which
        // are not sent, stay as created.
        Map<String, Object> saved = (Map<String, Object>) json("/survey/createProject", body).get("value");
        assertEquals("新名", saved.get("name"));
        // createBy and updateBy both record the logged-in user s1.
        assertEquals("s1", saved.get("createBy"));
        assertEquals("s1", saved.get("updateBy"));
        assertEquals("blue", ((Map<String, Object>) post("/survey/getSetting", "id", id).get("value")).get("theme"));
        Map<String, Object> survey = (Map<String, Object>) post("/survey/getSurvey", "id", id).get("value");
        // The saved tree comes back intact: the first question's second option keeps id o2.
        assertEquals("o2", ((List<Map<String, Object>>) ((List<Map<String, Object>>) survey.get("children")).get(0).get("children")).get(1).get("id"));
        assertEquals("新名", ((Map<String, Object>) post("/survey/loadProject", "id", id).get("value")).get("name"));

        Map<String, Object> answered = answer(id);
        assertEquals(Boolean.TRUE, answered.get("success"));
        assertNotNull(answered.get("answerId"));
        assertEquals("{\"q1\":\"o1\"}", jdbc.queryForObject("SELECT answer FROM survey_answer WHERE project_id = ?", String.class, id));
        // Answering an unknown project is refused.
        assertEquals("项目不存在", answer("nope").get("message"));

        List<Map<String, Object>> options = (List<Map<String, Object>>) post("/survey/getSurveyQuestionOption", "id", id).get("value");
        assertEquals("q1", options.get(0).get("id"));
        // The question name is its title with the HTML tags removed, so "<p>你的<b>性别</b></p>"
        // becomes "你的性别". The fill-blank question follows in tree order.
        assertEquals("你的性别", options.get(0).get("name"));
        assertEquals("建议", options.get(1).get("name"));

        assertEquals(200, post("/survey/deleteProject", "id", id).get("status"));
        // Deleting a project also removes its answers.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM survey_answer", Integer.class).intValue());
        assertEquals("项目不存在", post("/survey/loadProject", "id", id).get("message"));
        // A second delete of the same id reports the project as missing.
        assertEquals("项目不存在", post("/survey/deleteProject", "id", id).get("message"));
    }
}
