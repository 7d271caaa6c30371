// Stand-in for the IBPS framework's JacksonUtil: JSON through Jackson.
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang.StringUtils;

public class JacksonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJsonString(Object o) throws JsonProcessingException {
        return MAPPER.writeValueAsString(o);
    }

    /** 空内容返回null */
    public static <T> T getDTO(String json, Class<T> clazz) throws JsonProcessingException {
        return StringUtils.isBlank(json) ? null : MAPPER.readValue(json, clazz);
    }
}
