/*
 * Shared base for the Spring Boot tests, which run on a random port. PROPS is placed first among
 * the environment's property sources, so a test overrides any setting by putting it there, and
 * resetProps empties it before each test.
 */
package com.lc.ibps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

/**
 * 测试共用的服务；PROPS 中的设置在每个测试前清空
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class IbpsTest {

    protected static final Map<String, Object> PROPS = new ConcurrentHashMap<>();

    @Autowired
    private ConfigurableEnvironment environment;

    @BeforeEach
    void resetProps() {
        PROPS.clear();
        // The source is added only once, because the cached context and its environment are reused
        // across tests.
        if (!environment.getPropertySources().contains("ibpsTest")) {
            environment.getPropertySources().addFirst(new MapPropertySource("ibpsTest", PROPS));
        }
    }
}
