// Stand-in for the IBPS framework's APIPageList: the page's rows and its paging.
package com.lc.ibps.cloud.entity;

import java.util.List;

import lombok.Data;

@Data
public class APIPageList<T> {
    private List<T> dataResult;
    private int page;
    private int limit;
    private int totalCount;
}
