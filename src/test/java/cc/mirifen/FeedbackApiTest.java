/*
 * Tests media upload, feedback and favorites as logged-in users. LoginTestBase.login creates each
 * user as needed and replaces the session, so tests switch identity by calling it again. Uploaded
 * media are linked to feedback through media_item rows with item_type 1. Favorites are matched to
 * mall_resource menu entries by page path, so favoriteForAPage seeds and removes its own
 * resources. Each test starts with empty feedback, favorites and media tables.
 */
package cc.mirifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * 反馈、收藏、文件上传
 */
@SuppressWarnings("unchecked")
public class FeedbackApiTest extends LoginTestBase {

    @Before
    public void clean() {
        // mall_resource is not cleared here. favoriteForAPage deletes the rows it needs by name.
        for (String table : Arrays.asList("system_feedback", "favorites", "media", "media_item")) {
            jdbc.update("DELETE FROM " + table);
        }
    }

    /**
     * Fails with the whole response as the message unless the status is 200. It returns the value
     * map, which holds mediaId, mediaPath, mediaType and mediaSize.
     */
    private Map<String, Object> uploaded(String name, String text) {
        Map<String, Object> res = upload("/media/upload", name, text.getBytes(StandardCharsets.UTF_8));
        assertEquals(res.toString(), 200, res.get("status"));
        return (Map<String, Object>) res.get("value");
    }

    /**
     * Paged responses nest rows under value.list.
     */
    private static List<Map<String, Object>> list(Map<String, Object> res) {
        return (List<Map<String, Object>>) ((Map<String, Object>) res.get("value")).get("list");
    }

    @Test
    public void uploadServesTheBytes() {
        login("u1", "小王");
        Map<String, Object> a = uploaded("截图.png", "first");
        // The same file name twice yields two paths, and each keeps serving its own bytes.
        Map<String, Object> b = uploaded("截图.png", "second");
        uploaded("voice.MP3", "mp3");
        // mediaPath is fetched directly and returns the raw uploaded bytes.
        assertArrayEquals("first".getBytes(), rest.getForObject((String) a.get("mediaPath"), byte[].class));
        assertArrayEquals("second".getBytes(), rest.getForObject((String) b.get("mediaPath"), byte[].class));
        assertEquals(1, a.get("mediaType"));
        // Size is in bytes: first is five bytes in UTF-8.
        assertEquals(5, ((Number) a.get("mediaSize")).intValue());

        // A row owned by u2 is inserted directly, so the list can be checked with and without
        // showOwn.
        jdbc.update("INSERT INTO media (mediaName, status, uploadUser) VALUES ('other.txt', 1, 'u2')");
        // Without showOwn the list includes other users' media: 3 own plus 1 other.
        assertEquals(4, list(call("/media/getMediaList")).size());
        List<Map<String, Object>> own = list(call("/media/getMediaList", "showOwn", true));
        assertEquals(3, own.size());
        // Newest comes first: the upper-case MP3 upload is index 0 and is described as audio, and
        // the first upload ends at index 2.
        assertEquals("音频", own.get(0).get("mediaTypeDesc"));
        assertEquals(a.get("mediaId"), own.get(2).get("mediaId"));

        call("/media/delete", "id", a.get("mediaId"));
        // Deletion is soft. The row stays in the list, and its status description changes.
        assertEquals("删除", list(call("/media/getMediaList", "showOwn", true)).get(2).get("statusDesc"));
        // Sent with post instead of call, and answered as not logged in.
        assertEquals("用户未登陆", post("/media/getMediaList").get("message"));
    }

    @Test
    public void feedbackSavedListedAndReplied() {
        login("u1", "小王");
        Object img1 = uploaded("a.png", "1").get("mediaId");
        Object img2 = uploaded("b.png", "2").get("mediaId");
        Map<String, Object> res = call("/feedback/saveFeedback", "pagePath", "https://crmtest.example.com/#/order/list",
                "feedbackType", 1, "severity", 2, "feedbackTitle", "列表打不开", "feedbackDescription", "点击无反应",
                "imageList", img1 + "," + img2);
        assertEquals(res.toString(), 200, res.get("status"));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM system_feedback");
        // system_name is stored as crm for this page address.
        assertEquals("crm", row.get("system_name"));
        assertEquals("u1", row.get("user_id"));
        // One media_item row per listed image, pointing at the new feedback id.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM media_item WHERE item_id = ? AND item_type = 1", Integer.class, row.get("id")).intValue());

        login("admin", "管理员");
        jdbc.update("INSERT INTO system_feedback (user_id, page_path, feedback_title, create_time) VALUES ('admin', 'https://oms.example.com/#/a', '管理员的', NOW())");
        // type 1 limits the list to the logged-in user's own feedback, so only the admin's row is
        // returned.
        List<Map<String, Object>> mine = list(call("/feedback/getSystemFeddbackList", "type", 1));
        assertEquals(1, mine.size());
        assertEquals("管理员的", mine.get(0).get("feedbackTitle"));
        // pagePath filters by fragment and matches only u1's feedback.
        List<Map<String, Object>> all = list(call("/feedback/getSystemFeddbackList", "pagePath", "order/list"));
        assertEquals(1, all.size());
        Map<String, Object> fb = all.get(0);
        // The type, severity and status codes are returned with descriptions, and userName is the
        // submitter's nickname.
        assertEquals("系统缺陷", fb.get("feedbackTypeDesc"));
        assertEquals("严重", fb.get("severityDesc"));
        assertEquals("待处理", fb.get("statusDesc"));
        assertEquals("小王", fb.get("userName"));
        assertEquals("u1", list(post("/feedback/testgetSystemFeddbackList", "feedbackTitle", "打不开")).get(0).get("userName"));

        // 回复：状态变了才记回复人；图片改为只剩第二张
        call("/feedback/saveFeedback", "id", fb.get("id"), "pagePath", fb.get("pagePath"), "feedbackType", 1,
                "feedbackTitle", "列表打不开", "replyComment", "已修复", "status", 0, "imageList", img2);
        assertNull(jdbc.queryForMap("SELECT * FROM system_feedback WHERE id = ?", fb.get("id")).get("reply_user_id"));
        // Saving with a shorter imageList rebuilds the links, so the table holds only img2.
        assertEquals(Arrays.asList(img2), jdbc.queryForList("SELECT media_id FROM media_item", Object.class));
        call("/feedback/saveFeedback", "id", fb.get("id"), "pagePath", fb.get("pagePath"), "feedbackType", 1,
                "feedbackTitle", "列表打不开", "replyComment", "已修复", "status", 2);
        Map<String, Object> replied = list(call("/feedback/getSystemFeddbackList", "replyComment", "修复")).get(0);
        assertEquals("已解决", replied.get("statusDesc"));
        // replyUserName is the nickname of the admin who saved the status change, and userId stays
        // the original submitter.
        assertEquals("管理员", replied.get("replyUserName"));
        assertEquals("u1", replied.get("userId"));
        assertNotNull(replied.get("replyTime"));

        assertEquals("反馈标题不能为空", call("/feedback/saveFeedback", "pagePath", "https://a.b.com", "feedbackType", 1).get("message"));
        post("/feedback/delete", "id", fb.get("id"));
        // Deleting one feedback leaves only the admin's row, so feedback rows are removed, not
        // marked.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM system_feedback", Integer.class).intValue());
        Map<String, Object> dic = (Map<String, Object>) post("/feedback/getDicList").get("value");
        assertEquals(4, ((List<?>) dic.get("feedStatus")).size());
        assertEquals("优化建议", ((List<Map<String, Object>>) post("/feedback/getFeedbackTypeList").get("value")).get(1).get("name"));
    }

    @Test
    public void favoriteForAPage() {
        // 页面地址以资源路径结尾即匹配，取路径最长的；空路径不算
        jdbc.update("DELETE FROM mall_resource WHERE resource_name IN ('订单列表', '列表', '空')");
        // Both /list and /order/list are suffixes of the page address. The expected menu is the
        // longer one, and the empty path matches nothing.
        jdbc.update("INSERT INTO mall_resource (resource_name, page_path) VALUES ('空', ''), ('列表', '/list'), ('订单列表', '/order/list')");
        Object menuId = jdbc.queryForObject("SELECT resource_id FROM mall_resource WHERE resource_name = '订单列表'", Object.class);
        login("u1", "小王");
        String page = "https://crm.example.com/#/order/list";
        assertEquals(200, call("/favorite/saveFavorite", "pagePath", page, "pageTitle", "订单").get("status"));
        assertEquals("页面标题不能为空", call("/favorite/saveFavorite", "pagePath", page).get("message"));
        // status comes back as a string: 1 when the current user has favourited the page.
        assertEquals("1", ((Map<String, Object>) call("/favorite/getPageFavorite", "pagePath", page).get("value")).get("status"));

        List<Map<String, Object>> favorites = list(call("/favorite/getFavoriteList"));
        assertEquals(1, favorites.size());
        assertEquals(menuId, favorites.get(0).get("menuId"));
        assertEquals("订单列表", favorites.get(0).get("menuName"));
        assertEquals("小王", favorites.get(0).get("userName"));
        assertEquals("crm", favorites.get(0).get("systemName"));

        login("u2", "小李");
        // Favorites are per user, so u2 sees 0 for the same page and an empty list.
        assertEquals("0", ((Map<String, Object>) call("/favorite/getPageFavorite", "pagePath", page).get("value")).get("status"));
        assertEquals(0, ((Number) ((Map<String, Object>) call("/favorite/getFavoriteList").get("value")).get("total")).intValue());
        // 别人的收藏改不了、删不掉
        assertEquals("收藏不存在", call("/favorite/saveFavorite", "id", favorites.get(0).get("id"), "pagePath", "https://x.example.com/#/y", "pageTitle", "改").get("message"));
        // Deleting another user's favourite returns no error and leaves it in place, as the next
        // line checks.
        call("/favorite/delete", "id", favorites.get(0).get("id"));
        assertEquals("订单", jdbc.queryForObject("SELECT page_title FROM favorites WHERE user_id = 'u1'", String.class));
        login("u1", "小王");
        // 菜单删了，列表照常，没有菜单名
        jdbc.update("DELETE FROM mall_resource WHERE resource_name = '订单列表'");
        // The list still returns the favourite after its resource is deleted, with a null
        // menuName.
        assertEquals(null, list(call("/favorite/getFavoriteList")).get(0).get("menuName"));
        call("/favorite/delete", "id", favorites.get(0).get("id"));
        assertEquals("0", ((Map<String, Object>) call("/favorite/getPageFavorite", "pagePath", page).get("value")).get("status"));
    }
}
