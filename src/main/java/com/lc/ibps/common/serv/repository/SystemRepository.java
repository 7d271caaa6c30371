/*
 * Reads IBPS_SYSTEM rows into SystemPo through JdbcTemplate. Every read uses one SELECT whose
 * column aliases match the bean's property names, so the shared row mapper can fill them. query
 * counts and fetches a filtered page with the same WHERE clause, and get and getByAlias return at
 * most one row.
 */
package com.lc.ibps.common.serv.repository;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.common.serv.persistence.entity.SystemPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 第三方系统仓库
 */
@Repository
public class SystemRepository {

    private static final String SELECT = "SELECT ID_ id, PARENT_ID_ parentId, NAME_ name, ALIAS_ alias, BIZ_FORM_ bizForm FROM IBPS_SYSTEM";
    private static final RowMapper<SystemPo> MAPPER = new BeanPropertyRowMapper<>(SystemPo.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    public List<SystemPo> findAll() {
        return jdbcTemplate.query(SELECT, MAPPER);
    }

    /**
     * 按名称、标识模糊查询一页
     */
    public List<SystemPo> query(QueryFilter queryFilter) {
        String where = " WHERE NAME_ LIKE ? AND ALIAS_ LIKE ?";
        // A missing name param gives "%%", which matches every non-null NAME_; rows with a NULL
        // name never match.
        String name = "%" + queryFilter.getParams().getOrDefault("name", "") + "%";
        String alias = "%" + queryFilter.getParams().getOrDefault("alias", "") + "%";
        int page = queryFilter.getPageNo();
        int limit = queryFilter.getLimit();
        Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_SYSTEM" + where, Integer.class, name, alias);
        // Page numbers start at 1: page 3 with limit 10 skips (3-1)*10 = 20 rows.
        List<SystemPo> rows = jdbcTemplate.query(SELECT + where + " ORDER BY NAME_ LIMIT ? OFFSET ?", MAPPER, name, alias, limit, (page - 1) * limit);
        return new PageList<>(rows, page, limit, total);
    }

    public SystemPo get(String id) {
        // singleResult returns null when no row matches and throws if more than one does.
        return DataAccessUtils.singleResult(jdbcTemplate.query(SELECT + " WHERE ID_ = ?", MAPPER, id));
    }

    public SystemPo getByAlias(String alias) {
        return DataAccessUtils.singleResult(jdbcTemplate.query(SELECT + " WHERE ALIAS_ = ?", MAPPER, alias));
    }
}
