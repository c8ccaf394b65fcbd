/*
 * Sends one request over HttpURLConnection with fixed connect and read timeouts and returns the
 * body decoded as UTF-8. An I/O error, a runtime error or a status outside 200–299 is logged and
 * turned into null. The connection is disconnected in every case.
 */
package cc.mirifen.framework.common.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 简单 http 调用（HttpURLConnection，UTF-8）
 */
public class HttpUtil {

    private static final Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    /**
     * Both values are in milliseconds: 10 s to connect and 30 s between reads.
     */
    static final int CONNECT_TIMEOUT = 10000;
    static final int READ_TIMEOUT = 30000;

    /** GET，返回响应体；失败或非 2xx 返回 null */
    public static String doGet(String url) {
        return request(url, "GET", null);
    }

    /** formBody 不为 null 时以 application/x-www-form-urlencoded 发送 */
    static String request(String url, String method, String formBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (formBody != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(formBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // The status is checked before reading because getInputStream throws for error
            // statuses.
            if (code < 200 || code >= 300) {
                logger.error("http {} {} 返回 {}", method, url, code);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Reads in 4 KB chunks until the end of the stream, then decodes once, so
                // multi-byte characters split across chunks stay intact.
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            logger.error("http {} {} 出错", method, url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
