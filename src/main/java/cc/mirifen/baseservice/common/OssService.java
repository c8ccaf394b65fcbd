/*
 * Uploads objects to an Aliyun OSS bucket and builds their access URLs from a configured domain
 * prefix. The client is built lazily from the injected endpoint and keys on first upload, under
 * the same lock as close(). close() shuts the client down when Spring destroys the bean.
 */
package cc.mirifen.baseservice.common;

import com.aliyun.oss.ClientBuilderConfiguration;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import java.io.InputStream;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 阿里云 OSS：上传文件、取文件的访问地址
 */
@Service
public class OssService {

    @Value("${aliyun.oss.endpoint}")
    private String endpoint;
    @Value("${aliyun.oss.accessKeyId}")
    private String accessKeyId;
    @Value("${aliyun.oss.accessKeySecret}")
    private String accessKeySecret;
    @Value("${aliyun.oss.bucket}")
    private String bucket;
    /** 文件的访问地址前缀（bucket 的域名），后接 key */
    @Value("${aliyun.oss.domain}")
    private String domain;

    private OSS client;

    /**
     * Synchronized so that concurrent first uploads build only one client.
     */
    private synchronized OSS client() {
        if (client == null) {
            client = new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret, new ClientBuilderConfiguration());
        }
        return client;
    }

    public void uploadFile(String key, InputStream input) {
        client().putObject(bucket, key, input);
    }

    public String getImageResoure(String key) {
        // Plain concatenation with no client call: a domain ending in '/' plus the key img/a.png
        // gives that domain followed by img/a.png.
        return domain + key;
    }

    @PreDestroy
    public synchronized void close() {
        // If no upload ever built the client, there is nothing to shut down.
        if (client != null) {
            client.shutdown();
        }
    }
}
