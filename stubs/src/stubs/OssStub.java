// Stands in for Aliyun OSS (object storage): PutObject through the OSS SDK, GET of the stored object by its URL.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Objects are kept in memory under "bucket/key" (path-style: /oss/{bucket}/{key}). */
public class OssStub implements StubServer.Service {

    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<String, String> TYPES = new ConcurrentHashMap<>();

    /** Stored objects, "bucket/key" to bytes. */
    public static Map<String, byte[]> objects() {
        return OBJECTS;
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/oss/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/oss/".length()).replace("+", "%2B"), "UTF-8");
        // Only PUT stores an object, and any other method, DELETE included, is answered like a
        // GET, whereas OSS deletes the object on DELETE.
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = read(ex.getRequestBody());
            OBJECTS.put(name, data);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            TYPES.put(name, type == null ? "application/octet-stream" : type);
            // OSS gives the content's MD5 as a plain upload's ETag, but this stub uses a hex
            // Arrays.hashCode.
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] data = OBJECTS.get(name);
        if (data == null) {
            StubServer.send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, TYPES.get(name), data);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
