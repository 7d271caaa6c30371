/*
 * Writes IBPS_SYSTEM rows through JdbcTemplate. save inserts when the id is blank and updates
 * otherwise, deleteByIds issues one delete per id, and updateIfAbsent sets the business form only
 * where it is still empty.
 */
package com.lc.ibps.common.serv.domain;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.common.serv.persistence.entity.SystemPo;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 第三方系统领域
 */
@Service
public class System {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private IdGenerator idGenerator;

    /**
     * 无id时新增，否则更新
     */
    public void save(SystemPo po) {
        if (StringUtil.isBlank(po.getId())) {
            // The generated id is set on po before the insert, so the caller holds the new key
            // afterwards.
            po.setId(idGenerator.getId());
            jdbcTemplate.update("INSERT INTO IBPS_SYSTEM(PARENT_ID_,NAME_,ALIAS_,BIZ_FORM_,ID_)VALUES(?,?,?,?,?)", po.getParentId(), po.getName(), po.getAlias(), po.getBizForm(), po.getId());
        } else {
            // An id with no matching row updates nothing and raises no error.
            jdbcTemplate.update("UPDATE IBPS_SYSTEM SET PARENT_ID_=?,NAME_=?,ALIAS_=?,BIZ_FORM_=? WHERE ID_=?", po.getParentId(), po.getName(), po.getAlias(), po.getBizForm(), po.getId());
        }
    }

    public void deleteByIds(String[] ids) {
        for (String id : ids) {
            jdbcTemplate.update("DELETE FROM IBPS_SYSTEM WHERE ID_=?", id);
        }
    }

    /**
     * 业务表单为空时设置
     */
    public void updateIfAbsent(String alias, String bizForm) {
        // Rows whose business form already holds a non-empty value keep it.
        jdbcTemplate.update("UPDATE IBPS_SYSTEM SET BIZ_FORM_=? WHERE ALIAS_=? AND (BIZ_FORM_ IS NULL OR BIZ_FORM_='')", bizForm, alias);
    }
}
