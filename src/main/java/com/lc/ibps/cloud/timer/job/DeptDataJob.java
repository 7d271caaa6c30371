/*
 * Synchronises the organisation tree for one viewCode from the platform interface into the
 * IBPS_PARTY_ORG, IBPS_PARTY_ENTITY and IBPS_PARTY_REL tables. executeJob walks the fetched
 * department list once. For each entry it resolves a level id, syncs manager relations, and builds
 * an ancestor path from the same list with getPath and getByParentId. It then inserts or updates
 * the org and entity rows. The ids seen in that pass are collected, and only after the whole list
 * succeeds are all other org rows soft-deleted by status, while manager handling depends on the
 * dealDeptManagerType property read at the start of each run.
 */
package com.lc.ibps.cloud.timer.job;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.components.quartz.BaseJob;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgTbl;
import com.lc.ibps.org.party.persistence.entity.PartyRelPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyLevelRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.party.repository.PartyRelRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.platform.dto.FmPlatformDept;
import com.lc.ibps.platform.function.FmPlatformInterface;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class DeptDataJob extends BaseJob {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Collaborators are fetched from the application context when the job instance is constructed,
     * not injected.
     */
    private final PartyLevelRepository partyLevelRepository = AppUtil.getBean(PartyLevelRepository.class);
    private final PartyOrgRepository partyOrgRepository = AppUtil.getBean(PartyOrgRepository.class);
    private final JdbcTemplate jdbcTemplate = AppUtil.getBean(JdbcTemplate.class);
    private final PartyUserRepository partyUserRepository = AppUtil.getBean(PartyUserRepository.class);
    private final PartyRelRepository partyRelRepository = AppUtil.getBean(PartyRelRepository.class);
    private final FmPlatformInterface fmPlatformInterface = AppUtil.getBean(FmPlatformInterface.class);
    private final IdGenerator idGenerator = AppUtil.getBean(IdGenerator.class);

    /**
     * Property value under which each org's manager relations are replaced by the platform's list
     * on every run.
     */
    public static final String DEAL_DEPT_MANAGER_TYPE_FM = "fm";

    /**
     * Property value under which platform managers are added while existing manager relations are
     * kept.
     */
    public static final String DEAL_DEPT_MANAGER_TYPE_MERGE = "merge";

    @Override
    public void executeJob(JobExecutionContext context) {

        // The default "ibps" matches neither constant, so updateManager then neither deletes nor
        // adds manager relations.
        String dealDeptManagerType = AppUtil.getProperty("dealDeptManagerType","ibps");

        // The job data map must contain viewCode, because toString is called on it before the
        // empty check.
        String viewCode = context.getJobDetail().getJobDataMap().get("viewCode").toString();
        log.info("同步原基础平台部门Job,部门树viewCode：{}",viewCode);
        if (StringUtils.isNotEmpty(viewCode)) {
            try {
                List<FmPlatformDept> depts = fmPlatformInterface.getDeptByViewCode(viewCode);
                List<PartyLevelPo> orgLevel = partyLevelRepository.findByType("org");
                // Collects every id returned by the platform so deleteDept can tell which stored
                // orgs are no longer present.
                Set<String> ids = new HashSet<>();
                for (int i = 0; i < depts.size(); i++) {
                    FmPlatformDept department = depts.get(i);
                    String id = department.getId();
                    int level = department.getLevel();
                    String levelId = getLevelId(level, orgLevel);
                    String name = department.getNodeName();
                    String parentId = department.getParentId();
                    String deptCode = department.getDeptCode();
                    String proManagerCode = department.getProManagerCode();
                    ids.add(id);
                    // A missing code, or the literal text "null" in any case, falls back to the
                    // department id, which then becomes the org alias and party key on insert.
                    if (StringUtils.isEmpty(deptCode) || "null".equalsIgnoreCase(deptCode)) {
                        deptCode = id;
                    }
                    // Runs before the org row is inserted or updated, so for a new department its
                    // manager relations are written first.
                    updateManager(dealDeptManagerType, id, proManagerCode);
                    PartyOrgPo org = partyOrgRepository.get(id);
                    // The ancestor path is rebuilt from this run's list only, starting from an
                    // empty accumulator.
                    String path = getPath("", parentId, depts);
                    if (org == null) {
                        insertDept(id, levelId, name, parentId, deptCode, path);
                    } else {
                        updateDept(levelId, name, parentId, org, path, id);

                    }

                }
                // Reached only when every department was processed without an exception, since it
                // sits inside the try block.
                deleteDept(ids);

            } catch (Exception e) {
                // The error is printed and logged but not rethrown, so executeJob returns normally
                // even after a partial sync.
                e.printStackTrace();
                log.error("同步部门数据任务出错: {}", e.getMessage());
            }
        }
    }

    /**
     * 删除部门
     * @param ids
     */
    private void deleteDept(Set<String> ids){
        // Compares against every org row in the repository, so any org not returned for this
        // viewCode is flagged. This holds however that org was created.
        List<PartyOrgPo> allDepts = partyOrgRepository.findAll();
        Set<String> deletedDeptIds = allDepts.stream()
                .map(PartyOrgTbl::getId)
                .collect(Collectors.toSet());
        // What remains are stored ids the platform did not return, e.g. stored {A,B,X} minus
        // synced {A,B} leaves {X}.
        deletedDeptIds.removeAll(ids);
        for (String id : deletedDeptIds) {
            // Rows are only flagged through STATUS_, never removed, and updateDept sets them back
            // to actived if they reappear.
            String deleteSql = "UPDATE IBPS_PARTY_ORG SET STATUS_ = 'deleted' WHERE ID_ = ? ";
            Object[] deleteSqlParams = new Object[]{id};
            jdbcTemplate.update(deleteSql, deleteSqlParams);
        }
    }

    /**
     * 更新部门
     * @param levelId
     * @param name
     * @param parentId
     * @param org
     * @param path
     * @param id
     */
    private void updateDept(String levelId, String name, String parentId, PartyOrgPo org, String path, String id) {
        // Appends the department's own id to its ancestor path, e.g. ancestors "A&B&" plus C gives
        // "A&B&C&".
        path += org.getId() + "&";
        // Setting STATUS_ to actived revives an org flagged by an earlier deleteDept, while
        // ORG_ALIAS_ keeps the value from insertion.
        String updatePartyOrgSql = "UPDATE IBPS_PARTY_ORG SET NAME_=?,LEVEL_ID_=?,UPDATE_TIME_=?, STATUS_='actived' WHERE ID_ = ?";
        Object[] updatePartyOrgSqlParams = new Object[]{name, levelId, new Date(), id};
        jdbcTemplate.update(updatePartyOrgSql, updatePartyOrgSqlParams);

        // split drops the trailing empty segment, so "A&B&C&" yields 3 parts and depth 3, and the
        // stored path becomes "A.B.C." with a trailing dot.
        int depth = path.split("&").length;
        path = path.replace("&", ".");
        // Only the entity row of type org with this id is touched, and its parent is overwritten
        // with the platform's parentId.
        String updatePartyEntitySql = "UPDATE IBPS_PARTY_ENTITY SET PARENT_ID_=?, NAME_=?,PATH_=?,DEPTH_=?,UPDATE_TIME_=? WHERE ID_ =? AND PARTY_TYPE_='org'";
        Object[] updatePartyEntitySqlParams = new Object[]{parentId, name, path, depth, new Date(), id};
        jdbcTemplate.update(updatePartyEntitySql, updatePartyEntitySqlParams);
    }

    /**
     * 新增部门
     * @param id
     * @param levelId
     * @param name
     * @param parentId
     * @param deptCode
     * @param path
     */
    private void insertDept(String id, String levelId, String name, String parentId, String deptCode, String path) {

        // Same derivation as updateDept: a root department with an empty ancestor path gets "id&",
        // so depth 1 and stored path "id.".
        path += id + "&";

        // New orgs start as actived, with deptCode stored as their alias.
        String insertPartyOrgSql = "INSERT INTO IBPS_PARTY_ORG(ID_,NAME_,ORG_ALIAS_,STATUS_,LEVEL_ID_,CREATE_TIME_)VALUES(?,?,?,'actived',?,?)";
        Object[] insertPartyOrgSqlParams = new Object[]{id, name, deptCode, levelId, new Date()};
        jdbcTemplate.update(insertPartyOrgSql, insertPartyOrgSqlParams);

        int depth = path.split("&").length;
        path = path.replace("&", ".");
        String insertPartyEntitySql = "INSERT INTO IBPS_PARTY_ENTITY(ID_,PARENT_ID_,PARTY_TYPE_,PARTY_ALIAS_,PARTY_KEY_,NAME_,PATH_,DEPTH_,CREATE_TIME_)VALUES(?,?,'org',?,?,?,?,?,?)";
        // deptCode fills both PARTY_ALIAS_ and PARTY_KEY_ of the entity row.
        Object[] insertPartyEntitySqlParams = new Object[]{id, parentId, deptCode, deptCode, name, path, depth, new Date()};
        jdbcTemplate.update(insertPartyEntitySql, insertPartyEntitySqlParams);
    }

    /**
     * 更新部门负责人
     * @param dealDeptManagerType
     * @param id
     * @param proManagerCode
     */
    private void updateManager(String dealDeptManagerType, String id, String proManagerCode) {

        // In fm mode all orgManager relations of this org are removed first, so an empty
        // proManagerCode leaves the org with no managers at all.
        if(DEAL_DEPT_MANAGER_TYPE_FM.equals(dealDeptManagerType)){
            String deleteManagerSql = "DELETE IBPS_PARTY_REL WHERE MAIN_PID_ =? AND MAIN_TYPE_='org' AND SUB_TYPE_='employee' AND BIZ_='orgManager'";
            Object[] deleteManagerSqlParams = new Object[]{id};
            jdbcTemplate.update(deleteManagerSql, deleteManagerSqlParams);
        }

        //proManagerCode 为负责人账号，多个用 , 分隔
        boolean flag = StringUtils.isNotEmpty(proManagerCode) && (DEAL_DEPT_MANAGER_TYPE_FM.equals(dealDeptManagerType) || DEAL_DEPT_MANAGER_TYPE_MERGE.equals(dealDeptManagerType));
        if (flag) {
            // Accounts are split on commas without trimming, so "a, b" looks up "a" and " b".
            String[] codes = proManagerCode.split(",");
            for (String code : codes) {
                PartyUserPo user = partyUserRepository.getByAccount(code);
                // Accounts with no matching user are skipped without logging.
                if (BeanUtils.isNotEmpty(user)) {
                    String userId = user.getId();
                    PartyRelPo pr = partyRelRepository.getByMainIdSubIdBiz(id, userId, PartyRelType.ORG_MANAGER);
                    // Prevents duplicates in merge mode, where old relations survive, when a
                    // manager is already linked to this org.
                    if (BeanUtils.isEmpty(pr)) {
                        String insertManagerSql = "INSERT INTO IBPS_PARTY_REL(ID_,MAIN_PID_ ,MAIN_TYPE_,SUB_PID_,SUB_TYPE_,BIZ_,CREATE_TIME_)VALUES(?,?,'org',?,'employee','orgManager',?)";
                        Object[] insertManagerSqlParams = new Object[]{idGenerator.getId(), id,userId,new Date()};
                        jdbcTemplate.update(insertManagerSql, insertManagerSqlParams);
                    }
                }
            }
        }
    }

    /**
     * Returns the id of the first org level whose numeric level equals the platform level. When
     * none matches or the list is empty, it returns the fixed fallback id.
     */
    public String getLevelId(int level, List<PartyLevelPo> orgLevel) {
        String levelId = "466946461976756224";
        for (PartyLevelPo partyLevelPo : orgLevel) {
            if (partyLevelPo.getLevel() == level) {
                levelId = partyLevelPo.getId();
                break;
            }
        }
        return levelId;
    }

    /**
     * Recursively climbs from parentId towards the root using only the given list, accumulating
     * ancestor ids nearest first. The parent links must end at "0" or at an id absent from the
     * list, since nothing stops a cycle.
     */
    public String getPath(String path, String parentId, List<FmPlatformDept> depts) {
        String rootId = "0";

        // At the root the accumulated ids are reversed, e.g. for C under B under A under "0", the
        // calls pass "B&" then "B&A&", and this returns "A&B&".
        if (rootId.equals(parentId)) {
            StringBuilder returnPath = new StringBuilder();
            if (StringUtils.isNotEmpty(path)) {
                String[] pathList = path.split("&");
                for (int i = pathList.length; i > 0; i--) {
                    returnPath.append(pathList[i - 1]);
                    returnPath.append("&");
                }
            }

            return returnPath.toString();
        }
        FmPlatformDept dept = getByParentId(parentId, depts);
        // If any ancestor is missing from the list the whole result is "". The department is then
        // stored at depth 1 as if it were a root, while PARENT_ID_ still holds parentId.
        if (dept == null || StringUtils.isEmpty(dept.getId())) {
            return "";
        }
        String id = dept.getId();
        path += id + "&";
        return getPath(path, dept.getParentId(), depts);
    }

    /**
     * Returns the first department whose id equals the given parentId, that is the parent record,
     * or null when absent. parentId must be non-null, since equals is called on it.
     */
    public FmPlatformDept getByParentId(String parentId, List<FmPlatformDept> depts) {
        FmPlatformDept department = null;
        for (FmPlatformDept dept : depts) {
            if (parentId.equals(dept.getId())) {
                department = dept;
                break;
            }
        }
        return department;
    }
}
