/*
 * Starts a Spring Boot application that can run from main with an embedded container or be
 * deployed as a WAR in an external servlet container. It also switches on service discovery,
 * Eureka registration, Feign clients and Hystrix circuit breaking, and scans components under
 * cc.mirifen.
 */
package cc.mirifen;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.cloud.client.circuitbreaker.EnableCircuitBreaker;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
//服务注册和发现
@EnableDiscoveryClient
//使能Hystrix断路器
@EnableCircuitBreaker
@EnableEurekaClient
@EnableFeignClients
@EnableHystrix
@ComponentScan("cc.mirifen.*")
public class ApiApplication extends SpringBootServletInitializer implements EmbeddedServletContainerCustomizer {
    /**
     * The embedded container keeps its default settings, because the customizer hook is
     * implemented but changes nothing.
     */
    @Override
    public void customize(ConfigurableEmbeddedServletContainer configurableEmbeddedServletContainer) {

    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        // Registers this class as the configuration source when an external servlet container
        // starts the application through the initializer.
        return application.sources(ApiApplication.class);
    }

    public static void main(String[] args) throws Exception {
        SpringApplication.run(ApiApplication.class, args);
    }
}
