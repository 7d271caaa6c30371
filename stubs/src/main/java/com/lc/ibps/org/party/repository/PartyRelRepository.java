// Stand-in for IBPS's org module repository of party relations, on IBPS_PARTY_REL.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyRelPo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyRelRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public PartyRelPo getByMainIdSubIdBiz(String mainId, String subId, String biz) {
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT ID_ id FROM IBPS_PARTY_REL WHERE MAIN_PID_ = ? AND SUB_PID_ = ? AND BIZ_ = ?",
                new BeanPropertyRowMapper<>(PartyRelPo.class), mainId, subId, biz));
    }
}
