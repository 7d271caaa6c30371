// Stand-in for the FM base platform (原基础平台): serves each view code's departments and persons from the JSON file of setting fm.platform.data.
package com.lc.ibps.platform.function;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.platform.dto.FmPlatformDept;
import com.lc.ibps.platform.dto.FmPlatformPerson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class FmPlatformFileClient implements FmPlatformInterface {

    @Resource
    private ApplicationContext context;

    @Resource
    private ObjectMapper objectMapper;

    @Override
    public List<FmPlatformDept> getDeptByViewCode(String viewCode) {
        return objectMapper.convertValue(view(viewCode).get("depts"), new TypeReference<List<FmPlatformDept>>() {});
    }

    @Override
    public List<FmPlatformPerson> getPersonByViewCode(String viewCode) {
        return objectMapper.convertValue(view(viewCode).get("persons"), new TypeReference<List<FmPlatformPerson>>() {});
    }

    private JsonNode view(String viewCode) {
        String location = context.getEnvironment().getProperty("fm.platform.data", "classpath:fm-platform.json");
        try (InputStream in = context.getResource(location).getInputStream()) {
            JsonNode view = objectMapper.readTree(in).get(viewCode);
            if (view == null) {
                throw new IllegalArgumentException("原基础平台无此部门树：" + viewCode);
            }
            return view;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
