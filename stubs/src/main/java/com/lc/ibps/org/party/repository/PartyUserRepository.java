// Stand-in for IBPS's org module repository of users, on IBPS_PARTY_USER.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyUserRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public PartyUserPo getByAccount(String account) {
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT ID_ id FROM IBPS_PARTY_USER WHERE ACCOUNT_ = ?", new BeanPropertyRowMapper<>(PartyUserPo.class), account));
    }
}
