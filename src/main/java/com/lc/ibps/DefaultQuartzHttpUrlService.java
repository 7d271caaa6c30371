package com.lc.ibps;

import javax.annotation.Resource;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * 前缀取设置 quartz.http.prefix，默认为本服务地址
 */
@Service
public class DefaultQuartzHttpUrlService implements QuartzHttpUrlService {

    @Resource
    private Environment environment;

    @Override
    public String createPrefix() {
        // Without quartz.http.prefix, jobs call this same service. local.server.port is the port
        // actually bound, so a random test port is used too.
        return environment.getProperty("quartz.http.prefix", "http://localhost:" + environment.getProperty("local.server.port", "8080"));
    }
}
