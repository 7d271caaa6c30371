// Stand-in for the IBPS framework's QueryFilter: parameters and the page asked for.
package com.lc.ibps.api.base.query;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class QueryFilter {
    private Map<String, String> params = new HashMap<>();
    private int pageNo;
    private int limit;
}
