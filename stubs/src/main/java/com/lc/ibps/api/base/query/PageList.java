// Stand-in for the IBPS framework's PageList: a page of rows with its paging.
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class PageList<T> extends ArrayList<T> {
    private final int page;
    private final int limit;
    private final int totalCount;

    public PageList(List<T> rows, int page, int limit, int totalCount) {
        super(rows);
        this.page = page;
        this.limit = limit;
        this.totalCount = totalCount;
    }
}
