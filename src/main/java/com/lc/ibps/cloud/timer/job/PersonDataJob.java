/*
 * Synchronises employees for one viewCode from the platform interface into the user, employee and
 * entity tables. executeJob hashes each person's password and looks the person up by id. A new
 * person gets all three rows inserted plus an optional default role, while an existing employee
 * only has its name, contact and group columns updated. A failure stops the loop and is rethrown
 * with the code of the person being processed.
 */
package com.lc.ibps.cloud.timer.job;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.components.quartz.BaseJob;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.platform.dto.FmPlatformPerson;
import com.lc.ibps.platform.function.FmPlatformInterface;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class PersonDataJob extends BaseJob {
    private static final Logger LOGGER = LoggerFactory.getLogger(PersonDataJob.class);

    /**
     * Read once at class load; the empty default turns off default-role assignment for new
     * persons.
     */
    private static final String SYNC_DEFAULT_ROLE_ID = AppUtil.getProperty("syncDefaultRoleId", "");

    private final JdbcTemplate jdbcTemplate = AppUtil.getBean(JdbcTemplate.class);
    private final PartyEmployeeRepository partyEmployeeRepository = AppUtil.getBean(PartyEmployeeRepository.class);
    private final FmPlatformInterface fmPlatformInterface = AppUtil.getBean(FmPlatformInterface.class);
    private final IdGenerator idGenerator = AppUtil.getBean(IdGenerator.class);

    @Override
    public void executeJob(JobExecutionContext context) {
        // The job data map must contain viewCode, because toString is called on it before the
        // empty check.
        String viewCode = context.getJobDetail().getJobDataMap().get("viewCode").toString();
        LOGGER.info("同步原基础平台人员Job,部门树viewCode：{}",viewCode);
        if (StringUtils.isNotEmpty(viewCode)) {
            // Declared outside the try so the error can name the person being processed; it stays
            // "" if fetching the list itself fails.
            String code = "";
            try {
                List<FmPlatformPerson> persons = fmPlatformInterface.getPersonByViewCode(viewCode);
                for (FmPlatformPerson person : persons) {
                    code = person.getCode();
                    // The platform password is stored only as its SHA-256 hash, and it is hashed
                    // even for existing persons, whose stored password is never changed here.
                    String passWord = EncryptUtil.encryptSha256(person.getPassWord());
                    // The check value hashes account, hashed password and "N", the same IS_SUPER_
                    // value that insertPerson writes.
                    String dataCheck = EncryptUtil.encryptSha256(person.getCode() + passWord + "N");
                    // Existence is decided by the employee row alone, so an existing employee goes
                    // to updatePerson even if its user row is absent.
                    PartyEmployeePo employee = partyEmployeeRepository.get(person.getId());
                    //插入或更新
                    if (employee == null) {
                        insertPerson(person, passWord, dataCheck);
                        // Only newly inserted persons receive the configured role.
                        if (StringUtils.isNotEmpty(SYNC_DEFAULT_ROLE_ID)) {
                            setDefaultRole(person.getId());
                        }
                    } else {
                        updatePerson(person);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("同步人员数据任务出错: {}", e.getMessage());
                LOGGER.error("同步人员数据任务出错Code: {}", code);
                // Rethrowing ends the run at this person, so later persons in the list are not
                // processed in this run.
                throw new BaseException("同步人员数据任务出错， 人员编号【"+ code +"】，报错信息：【"+ e.getMessage() +"】");
            }
        }
    }

    /**
     * 更新人员信息
     * @param person
     */
    private void updatePerson(FmPlatformPerson person) {
        // Updates contact fields on the employee, with GROUP_ID_ taken from the platform org id,
        // and only the name on the entity row. Account, password and entity path stay unchanged.
        StringBuilder updateEmployeeSql = new StringBuilder();
        Object[] updateEmployeeSqlParams = new Object[]{person.getName(), person.getGender(), person.getEmail(), person.getMobile(),person.getOrgId(), new Date(),person.getId()};
        updateEmployeeSql.append("UPDATE IBPS_PARTY_EMPLOYEE SET NAME_=?,GENDER_=?,EMAIL_=?,MOBILE_=?,GROUP_ID_=?,UPDATE_TIME_=? WHERE ID_=?");
        jdbcTemplate.update(updateEmployeeSql.toString(), updateEmployeeSqlParams);

        StringBuilder updateEntitySql = new StringBuilder();
        Object[] updateEntitySqlParams = new Object[]{person.getName(), new Date(), person.getId()};
        updateEntitySql.append("UPDATE IBPS_PARTY_ENTITY SET NAME_=?,UPDATE_TIME_=? WHERE ID_=? AND PARTY_TYPE_='employee' ");
        jdbcTemplate.update(updateEntitySql.toString(), updateEntitySqlParams);
    }

    /**
     * 新增人员信息
     * @param person
     * @param passWord
     * @param dataCheck
     */
    private void insertPerson(FmPlatformPerson person, String passWord, String dataCheck) {
        // The same platform id keys the user, employee and entity rows, and new users are always
        // written as non-super.
        StringBuilder insertUserSql = new StringBuilder();
        Object[] insertUserSqlParams = new Object[]{person.getId(), person.getCode(), passWord, dataCheck, new Date()};
        insertUserSql.append("INSERT INTO IBPS_PARTY_USER(ID_,ACCOUNT_,PASSWORD_,IS_SUPER_,DATA_CHECK_,CREATE_TIME_)VALUES(?,?,?,'N',?,?)");
        jdbcTemplate.update(insertUserSql.toString(), insertUserSqlParams);

        StringBuilder insertEmployeeSql = new StringBuilder();
        Object[] insertEmployeeSqlParams = new Object[]{person.getId(), person.getName(), person.getGender(), person.getEmail(), person.getMobile(),person.getOrgId(), new Date()};
        insertEmployeeSql.append("INSERT INTO IBPS_PARTY_EMPLOYEE(ID_,NAME_,STATUS_,GENDER_,EMAIL_,MOBILE_,GROUP_ID_,CREATE_TIME_)VALUES(?,?,'actived',?,?,?,?,?)");
        jdbcTemplate.update(insertEmployeeSql.toString(), insertEmployeeSqlParams);

        StringBuilder insertEntitySql = new StringBuilder();
        Object[] insertEntitySqlParams = new Object[]{person.getId(), person.getCode(), person.getCode(), person.getName(), person.getId() + ".", new Date()};
        // Employees are placed flat under parent '0' with depth 1 and path "id.", unlike org
        // entities whose path spans their ancestors.
        insertEntitySql.append("INSERT INTO IBPS_PARTY_ENTITY(ID_,PARENT_ID_,PARTY_TYPE_,PARTY_ALIAS_,PARTY_KEY_,NAME_,PATH_,DEPTH_,CREATE_TIME_)VALUES(?,'0','employee',?,?,?,?,'1',?)");
        jdbcTemplate.update(insertEntitySql.toString(), insertEntitySqlParams);
    }

    /**
     * 人员默认角色设置
     *
     * @param id 人员Id
     */
    public void setDefaultRole(String id) {
        // Failures are logged and swallowed so a bad role insert does not abort the person sync.
        // Each call adds a row with a fresh id and no existence check.
        try {
            String insertSql = "INSERT INTO IBPS_PARTY_USER_ROLE(ID_, USER_ID_, ROLE_ID_, CREATE_TIME_) VALUES (?,?,?,?)";
            Object[] data = {idGenerator.getId(), id, SYNC_DEFAULT_ROLE_ID, new Date()};
            jdbcTemplate.update(insertSql, data);
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("人员默认角色设置出错: {}", e.getMessage());
        }
    }

}
