/*
 * Sets the retry policy, timeouts and log level for the Feign clients that name this class as
 * their configuration.
 */
package cc.mirifen.baseservice.service.apiinvoke.config;

import feign.Logger;
import feign.Request;
import feign.Retryer;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignConfig {

    @Bean
    public Retryer feignRetryer() {
        // Retries start 200 ms apart and back off to at most 2000 ms, with ten attempts in total.
        return new Retryer.Default(200L, TimeUnit.SECONDS.toMillis(2L), 10);
    }

    @Bean
    Request.Options feignOptions() {
        // Both the connect timeout and the read timeout are 120000 ms.
        return new Request.Options(120000, 120000);
    }

    @Bean
    public Logger.Level multipartLoggerLevel() {
        return Logger.Level.FULL;
    }
}
