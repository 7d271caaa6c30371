// Stand-in for IBPS's org module repository of party levels, on IBPS_PARTY_LEVEL.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyLevelRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public List<PartyLevelPo> findByType(String type) {
        return jdbcTemplate.query("SELECT ID_ id, LEVEL_ level FROM IBPS_PARTY_LEVEL WHERE PARTY_TYPE_ = ?", new BeanPropertyRowMapper<>(PartyLevelPo.class), type);
    }
}
