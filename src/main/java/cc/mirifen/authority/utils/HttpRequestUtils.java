/*
 * Provides one shared RestTemplate backed by Apache HttpClient for static request calls, with its
 * error handler set so that no HTTP status counts as an error.
 */
package cc.mirifen.authority.utils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP 调用（Apache HttpClient）：4xx/5xx 也返回应答体（调用方读其中的 errors），不抛异常
 */
public class HttpRequestUtils {

    private static final RestTemplate REST = new RestTemplate(new HttpComponentsClientHttpRequestFactory());

    static {
        // Because hasError always returns false, 4xx and 5xx replies come back as ResponseEntity
        // instead of throwing, and callers must inspect the status or body.
        REST.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) {
                return false;
            }
        });
    }

    public static <T> ResponseEntity<T> sendRequest(String url, HttpMethod method, HttpEntity<?> entity, Class<T> type) {
        // I/O failures such as a refused connection still throw from exchange.
        return REST.exchange(url, method, entity, type);
    }
}
