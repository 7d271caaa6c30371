// Stand-in for the IBPS framework's APIRequest: query parameters and the page asked for.
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class APIRequest {
    private List<Parameter> parameters = new ArrayList<>();
    private Page requestPage = new Page();

    @Data
    public static class Parameter {
        private String key;
        private String value;
    }

    @Data
    public static class Page {
        private int pageNo = 1;
        private int limit = 20;
    }
}
