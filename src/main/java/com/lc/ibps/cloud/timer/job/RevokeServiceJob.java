/*
 * Calls a configured HTTP service from a Quartz trigger and fails the job when the service does
 * not report success. executeJob reads the target URL and optional timeouts from the merged job
 * data map, and gives a URL lacking http or https the QuartzHttpUrlService prefix. It posts the
 * tenant access token together with headers naming the Quartz group, job and trigger. The response
 * must parse into an APIResult whose state equals the success code, otherwise an exception is
 * thrown.
 */
package com.lc.ibps.cloud.timer.job;

import cn.hutool.http.HttpUtil;

import com.lc.ibps.QuartzHttpUrlService;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.token.ITenantTokenService;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;
import com.lc.ibps.components.quartz.BaseJob;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用Service。
 */
public class RevokeServiceJob extends BaseJob {
    private static final Logger logger = LoggerFactory.getLogger(RevokeServiceJob.class);

    /**
     * Job data key holding the target URL, which may be absolute or relative to the prefix.
     */
    public static final String SERVICE_URL = "service-url";

    /**
     * Optional job data keys whose values are numeric strings passed to the HTTP client.
     */
    public static final String CONNECT_TIMEOUT = "connect-timeout";
    public static final String SOCKET_TIMEOUT = "socket-timeout";

    /**
     * Fetched from the application context when the job instance is constructed.
     */
    private ITenantTokenService tenantTokenService = AppUtil.getBean(ITenantTokenService.class);
    private QuartzHttpUrlService quartzHttpUrlService = AppUtil.getBean(QuartzHttpUrlService.class);

    @Override
    public void executeJob(JobExecutionContext context) throws Exception {
        // Quartz merges job detail and trigger data here, with trigger values overriding job
        // values for the same key.
        JobDataMap dataMap = context.getMergedJobDataMap();
        if (logger.isDebugEnabled()) {
            logger.debug("group={} job={} trigger={} is running.", context.getJobDetail().getKey().getGroup(), context.getJobDetail().getKey().getName(), context.getTrigger().getKey().getName());
            logger.debug("jobDataMap=is {}.", JacksonUtil.toJsonString(dataMap.getWrappedMap()));
        }

        String url = dataMap.getString(SERVICE_URL);
        if (StringUtil.isBlank(url)) {
            throw new BaseException(StateEnum.ERROR_SERVICE_URL_EMPTY.getCode(), StateEnum.ERROR_SERVICE_URL_EMPTY.getText());
        }
        //不是http或https地址，加上前缀
        if(!HttpUtil.isHttp(url) && !HttpUtil.isHttps(url)){
            // E.g. "demo/run" is combined with createPrefix() through StringUtil.build, while full
            // http or https URLs are used as given.
            url = StringUtil.build(quartzHttpUrlService.createPrefix(), url);
        }

        String accessToken = tenantTokenService.getAccessToken();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The token is sent as a form parameter and also in two header spellings, one with an
        // underscore and one with a hyphen.
        nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
        // 头部添加access_token
        Header tokenHeader = new BasicHeader("X-Authorization-access_token", accessToken);
        Header tokenHeaderNormal = new BasicHeader("X-Authorization-access-token", accessToken);

        // 定时信息
        Header groupHeader = new BasicHeader("quartz_group", context.getJobDetail().getKey().getGroup());
        Header jobHeader = new BasicHeader("quartz_job", context.getJobDetail().getKey().getName());
        Header triggerHeader = new BasicHeader("quartz_trigger", context.getTrigger().getKey().getName());

        Header[] headers = {tokenHeader, tokenHeaderNormal, groupHeader, jobHeader, triggerHeader};

        // A timeout stays null when its key is absent, and a present value must be a numeric
        // string or getIntegerFromString throws.
        Integer connectTimeout = null;
        Integer socketTimeout = null;
        if(dataMap.containsKey(CONNECT_TIMEOUT)) {
            connectTimeout = dataMap.getIntegerFromString(CONNECT_TIMEOUT);
        }
        if(dataMap.containsKey(SOCKET_TIMEOUT)) {
            socketTimeout = dataMap.getIntegerFromString(SOCKET_TIMEOUT);
        }
        String responseData = ApacheHttpClient.doPost(url, nameValuePairs, connectTimeout, socketTimeout, headers);
        // 校验是否成功
        @SuppressWarnings("rawtypes")
        APIResult result = JacksonUtil.getDTO(responseData, APIResult.class);
        if (null == result) {
            // Thrown when the response body maps to no APIResult at all.
            throw new BaseException(StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getCode(), StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getText());
        }
        // Any state other than the success code is rethrown with the service's own state and
        // cause.
        if (StateEnum.SUCCESS.getCode() != result.getState()) {
            throw new NotRequiredI18nException(result.getState(), result.getCause());
        }
    }
}
