/*
 * The Builder fills a single client, and each send reads the endpoint from the Spring Environment
 * at call time; the stored HttpRequestConfig is never read, unlike the JD Cloud SDK client, which
 * applies it to its requests.
 */
package com.jdcloud.sdk.service.ydsms.client;

import cc.mirifen.framework.core.database.util.SpringContextUtil;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jdcloud.sdk.JdcloudSdkException;
import com.jdcloud.sdk.auth.CredentialsProvider;
import com.jdcloud.sdk.http.HttpRequestConfig;
import com.jdcloud.sdk.service.ydsms.model.SendMessagesByOrderIdUsingPOSTRequest;
import com.jdcloud.sdk.service.ydsms.model.SendMessagesByOrderIdUsingPOSTResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.springframework.core.env.Environment;

/**
 * Stand-in for the JD Cloud ydsms SDK client (com.jdcloud.sdk:ydsms is served by no registry). The
 * credentials and request config come from the real core SDK; the request goes as JSON over plain
 * HTTP to the endpoint of the setting jdcloud.ydsms.endpoint (the local stand-in), carrying the
 * access key id in the Authorization header.
 */
public class YdsmsClient {
    private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private CredentialsProvider credentialsProvider;
    private HttpRequestConfig httpRequestConfig;

    public static Builder builder() {
        return new Builder();
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public HttpRequestConfig getHttpRequestConfig() {
        return httpRequestConfig;
    }

    public SendMessagesByOrderIdUsingPOSTResponse sendMessagesByOrderIdUsingPOST(SendMessagesByOrderIdUsingPOSTRequest request) throws JdcloudSdkException {
        String endpoint = SpringContextUtil.getBean(Environment.class).getProperty("jdcloud.ydsms.endpoint");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + endpoint + "/v1/sendMessagesByOrderId").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Only the access key id is sent, and the secret key is never used, whereas the JD
            // Cloud SDK signs each request with HMAC-SHA256.
            conn.setRequestProperty("Authorization", "JDCLOUD2-HMAC-SHA256 Credential=" + credentialsProvider.getCredentials().accessKeyId());
            try (OutputStream out = conn.getOutputStream()) {
                JSON.writeValue(out, request);
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                return JSON.readValue(in, SendMessagesByOrderIdUsingPOSTResponse.class);
            }
        } catch (Exception e) {
            throw new JdcloudSdkException(e);
        }
    }

    public static class Builder {
        private final YdsmsClient client = new YdsmsClient();

        public Builder credentialsProvider(CredentialsProvider provider) {
            client.credentialsProvider = provider;
            return this;
        }

        public Builder httpRequestConfig(HttpRequestConfig config) {
            client.httpRequestConfig = config;
            return this;
        }

        public YdsmsClient build() {
            return client;
        }
    }
}
