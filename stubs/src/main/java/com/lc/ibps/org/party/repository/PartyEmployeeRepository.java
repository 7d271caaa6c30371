// Stand-in for IBPS's org module repository of employees, on IBPS_PARTY_EMPLOYEE.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PartyEmployeeRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public PartyEmployeePo get(String id) {
        return DataAccessUtils.singleResult(jdbcTemplate.query("SELECT ID_ id FROM IBPS_PARTY_EMPLOYEE WHERE ID_ = ?", new BeanPropertyRowMapper<>(PartyEmployeePo.class), id));
    }
}
