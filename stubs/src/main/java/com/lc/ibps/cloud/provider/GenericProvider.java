// Stand-in for the IBPS framework's GenericProvider: error results, query filters and pages.
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericProvider {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
        result.setState(state);
        result.setMessage(message);
        result.setCause(e.getMessage());
        logger.error(message, e);
    }

    protected QueryFilter getQueryFilter(APIRequest request) {
        QueryFilter queryFilter = new QueryFilter();
        request.getParameters().forEach(p -> queryFilter.getParams().put(p.getKey(), p.getValue()));
        queryFilter.setPageNo(request.getRequestPage().getPageNo());
        queryFilter.setLimit(request.getRequestPage().getLimit());
        return queryFilter;
    }

    protected <T> APIPageList<T> getAPIPageList(List<T> data) {
        PageList<T> pageList = (PageList<T>) data;
        APIPageList<T> apiPageList = new APIPageList<>();
        apiPageList.setDataResult(data);
        apiPageList.setPage(pageList.getPage());
        apiPageList.setLimit(pageList.getLimit());
        apiPageList.setTotalCount(pageList.getTotalCount());
        return apiPageList;
    }
}
