// Stand-in for IBPS's org module repository of organizations, on IBPS_PARTY_ORG.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyOrgRepository {

    private static final String SELECT = "SELECT ID_ id FROM IBPS_PARTY_ORG";

    @Resource
    private JdbcTemplate jdbcTemplate;

    public PartyOrgPo get(String id) {
        return DataAccessUtils.singleResult(jdbcTemplate.query(SELECT + " WHERE ID_ = ?", new BeanPropertyRowMapper<>(PartyOrgPo.class), id));
    }

    public List<PartyOrgPo> findAll() {
        return jdbcTemplate.query(SELECT, new BeanPropertyRowMapper<>(PartyOrgPo.class));
    }
}
