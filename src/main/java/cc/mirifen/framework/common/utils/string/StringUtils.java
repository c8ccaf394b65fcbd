/*
 * Null-or-empty checks, plus HTML-to-text conversion that removes script and style blocks, then
 * every remaining tag, then decodes a few common entities and trims.
 */
package cc.mirifen.framework.common.utils.string;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final Pattern SCRIPT_STYLE = Pattern.compile("<(script|style)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    /** null 或空串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** 去掉 html 标签，取纯文本 */
    public static String getTextFromHtml(String html) {
        if (html == null) {
            return null;
        }
        // Script and style blocks go first together with their contents; stripping only their tags
        // would leave the code in the text.
        String text = SCRIPT_STYLE.matcher(html).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        // Entities are decoded after tags are gone so &lt;b&gt; survives as text, and &amp; is
        // decoded last so &amp;lt; ends as &lt; rather than <.
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return text.trim();
    }
}
