/*
 * Runs Quartz jobs through the application's scheduler and checks what they leave in the database
 * or send to an HTTP endpoint. run triggers one job with extra job data and waits for a listener
 * to report that it has ended, giving null on success or the job's JobExecutionException. useView
 * replaces the former base platform's department tree by writing a temp JSON file and pointing
 * fm.platform.data at it through PROPS. Each test chains runs, so every step depends on the rows
 * the previous run left.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 经调度器运行 quartz_jobs.xml 中的任务
 */
class JobsTest extends IbpsTest {

    @Autowired
    private Scheduler scheduler;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ObjectMapper mapper;

    /**
     * Blocks until this job ends or 30 seconds pass; the cause of the returned exception is the
     * error the job threw.
     */
    private JobExecutionException run(String group, String name, Map<String, Object> data) throws Exception {
        JobKey key = JobKey.jobKey(name, group);
        CompletableFuture<JobExecutionException> done = new CompletableFuture<>();
        // The listener is registered before the trigger so that even a fast job cannot end unseen;
        // KeyMatcher limits it to this job's key.
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return "test";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                done.complete(e);
            }
        }, KeyMatcher.keyEquals(key));
        try {
            // The data goes on this one-off trigger and is merged with the job's own data for this
            // run, overriding it where the keys match.
            scheduler.triggerJob(key, new JobDataMap(data));
            // Throws TimeoutException when no completion is seen within 30 seconds.
            return done.get(30, TimeUnit.SECONDS);
        } finally {
            // Removed in finally, so a failed or timed-out run does not leave the listener in
            // place for the next call.
            scheduler.getListenerManager().removeJobListener("test");
        }
    }

    private ObjectNode sample() throws Exception {
        // Parses the DEMO tree from fm-platform.json on the classpath anew on each call, so a test
        // can edit the result freely.
        return (ObjectNode) mapper.readTree(new ClassPathResource("fm-platform.json").getInputStream()).get("DEMO");
    }

    /** 原基础平台改为给出该部门树 */
    private void useView(ObjectNode view) throws Exception {
        File file = File.createTempFile("fm-platform", ".json");
        file.deleteOnExit();
        // Wrapped under the key DEMO, the same shape as the classpath sample.
        mapper.writeValue(file, mapper.createObjectNode().set("DEMO", view));
        // Stored as a file URI in PROPS; it applies only to the later runs of the current test,
        // because PROPS is cleared before each test.
        PROPS.put("fm.platform.data", file.toURI().toString());
    }

    /**
     * queryForObject needs exactly one row and one column and throws otherwise, so each check also
     * proves that the row is unique.
     */
    private String one(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    @Test
    void personSyncInsertsWithRoleThenUpdatesAndNamesFailingPerson() throws Exception {
        // The first run loads the persons of the classpath sample.
        assertNull(run("fm", "personDataJob", Map.of()));
        // The stored password is the SHA-256 hex of the sample's plain password 123456.
        String hash = DigestUtils.sha256Hex("123456");
        assertEquals(hash, one("SELECT PASSWORD_ FROM IBPS_PARTY_USER WHERE ID_='p2' AND ACCOUNT_='lisi'"));
        // DATA_CHECK_ is the SHA-256 of account, password hash and N joined in that order: lisi +
        // hash + N.
        assertEquals(DigestUtils.sha256Hex("lisi" + hash + "N"), one("SELECT DATA_CHECK_ FROM IBPS_PARTY_USER WHERE ID_='p2'"));
        assertEquals("李四|female|d2", one("SELECT NAME_||'|'||GENDER_||'|'||GROUP_ID_ FROM IBPS_PARTY_EMPLOYEE WHERE ID_='p2'"));
        // An employee's path is its own id followed by a dot, p2. here.
        assertEquals("p2.", one("SELECT PATH_ FROM IBPS_PARTY_ENTITY WHERE ID_='p2' AND PARTY_TYPE_='employee'"));
        // A new user gets role1 exactly once.
        assertEquals("1", one("SELECT COUNT(*) FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_='p2' AND ROLE_ID_='role1'"));

        // Second pass on a fresh sample: the second person, p2, is renamed, given a mobile number
        // and moved to d4.
        ObjectNode view = sample();
        ((ObjectNode) view.get("persons").get(1)).put("name", "李思").put("mobile", "13900000000").put("orgId", "d4");
        useView(view);
        assertNull(run("fm", "personDataJob", Map.of()));
        assertEquals("李思|13900000000|d4", one("SELECT NAME_||'|'||MOBILE_||'|'||GROUP_ID_ FROM IBPS_PARTY_EMPLOYEE WHERE ID_='p2'"));
        // The name is also updated in IBPS_PARTY_ENTITY, not only in the employee row.
        assertEquals("李思", one("SELECT NAME_ FROM IBPS_PARTY_ENTITY WHERE ID_='p2'"));
        // There is still one role row in all, so an update does not add role1 again.
        assertEquals("1", one("SELECT COUNT(*) FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_='p2'"));

        ((ObjectNode) view.get("persons").get(2)).remove("passWord");
        // The third person now has no passWord, which makes the job fail with an error naming that
        // person's code, wangwu.
        useView(view);
        // Assumes the run fails; getCause unwraps the JobExecutionException to the job's own
        // exception.
        Throwable failure = run("fm", "personDataJob", Map.of()).getCause();
        assertTrue(failure instanceof BaseException && failure.getMessage().contains("人员编号【wangwu】"), failure.toString());
    }

    /**
     * Manager ids of an org, taken from its orgManager relations and sorted so the lists compare
     * in a fixed order.
     */
    private List<String> managers(String orgId) {
        return jdbc.queryForList("SELECT SUB_PID_ FROM IBPS_PARTY_REL WHERE MAIN_PID_=? AND BIZ_='orgManager' ORDER BY SUB_PID_", String.class, orgId);
    }

    @Test
    void deptSyncBuildsPathsFollowsManagerTypeAndMarksDropped() throws Exception {
        // Persons are loaded before the departments whose managers refer to them.
        assertNull(run("fm", "personDataJob", Map.of()));
        // Adds p1 by hand as a manager of d2, a relation the platform does not list.
        jdbc.update("INSERT INTO IBPS_PARTY_REL(ID_,MAIN_PID_,MAIN_TYPE_,SUB_PID_,SUB_TYPE_,BIZ_) VALUES('rel0','d2','org','p1','employee','orgManager')");

        assertNull(run("fm", "deptDataJob", Map.of()));
        // The path joins the ancestor ids with a dot after each one, and the depth counts them: d3
        // under d2 under d1 gives d1.d2.d3. and 3.
        assertEquals("d1.d2.d3.|3|d2", one("SELECT PATH_||'|'||DEPTH_||'|'||PARENT_ID_ FROM IBPS_PARTY_ENTITY WHERE ID_='d3' AND PARTY_TYPE_='org'"));
        // d4 sits directly under d1, so its path is d1.d4. and its depth is 2.
        assertEquals("d1.d4.|2", one("SELECT PATH_||'|'||DEPTH_ FROM IBPS_PARTY_ENTITY WHERE ID_='d4'"));
        assertEquals("平台组|d3|actived", one("SELECT NAME_||'|'||ORG_ALIAS_||'|'||STATUS_ FROM IBPS_PARTY_ORG WHERE ID_='d3'"));
        // With dealDeptManagerType unset, d2 keeps only the hand-made p1, and no platform managers
        // are added.
        assertEquals(List.of("p1"), managers("d2"));

        // merge keeps p1 and adds the platform's managers of d2, which are p2 and p3.
        PROPS.put("dealDeptManagerType", "merge");
        assertNull(run("fm", "deptDataJob", Map.of()));
        assertEquals(List.of("p1", "p2", "p3"), managers("d2"));

        // fm makes the platform's list the whole list, so p1 is dropped in the check below.
        PROPS.put("dealDeptManagerType", "fm");
        ObjectNode view = sample();
        ArrayNode depts = (ArrayNode) view.get("depts");
        // Drops the fourth department, d4, from the tree; the third, d3, is renamed and moved
        // under d1.
        depts.remove(3);
        ((ObjectNode) depts.get(2)).put("nodeName", "架构组").put("parentId", "d1");
        useView(view);
        assertNull(run("fm", "deptDataJob", Map.of()));
        assertEquals(List.of("p2", "p3"), managers("d2"));
        // A department missing from the tree is kept with status deleted rather than removed.
        assertEquals("deleted", one("SELECT STATUS_ FROM IBPS_PARTY_ORG WHERE ID_='d4'"));
        // Moving d3 under d1 recomputes its path, depth and parent: d1.d3., 2 and d1.
        assertEquals("架构组|d1.d3.|2|d1", one("SELECT NAME_||'|'||PATH_||'|'||DEPTH_||'|'||PARENT_ID_ FROM IBPS_PARTY_ENTITY WHERE ID_='d3'"));
    }

    @Test
    void revokeServicePostsTokenAndChecksAnswer() throws Exception {
        // With no service-url in the job data, the run succeeds.
        assertNull(run("service", "revokeServiceJob", Map.of()));
        // A path with no endpoint behind it makes the job fail with an IOException cause.
        assertTrue(run("service", "revokeServiceJob", Map.of("service-url", "/system/nothere")).getCause() instanceof IOException);

        AtomicReference<Headers> headers = new AtomicReference<>();
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<String> answer = new AtomicReference<>("{\"state\":200}");
        // Port 0 lets the system pick a free port; the handler records each request and replies
        // with the current answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/revoke", exchange -> {
            headers.set(exchange.getRequestHeaders());
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = answer.get().getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server there is no body, which is used for the empty
            // answer.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Map<String, Object> data = Map.of("service-url", "http://localhost:" + server.getAddress().getPort() + "/revoke");
        try {
            assertNull(run("service", "revokeServiceJob", data));
            // The token is sent in two header spellings and as the form body access_token=token,
            // and all three must match; the group and job name travel as headers too.
            String token = headers.get().getFirst("X-Authorization-access_token");
            assertEquals("access_token=" + token, body.get());
            assertEquals(token, headers.get().getFirst("X-Authorization-access-token"));
            assertEquals("service|revokeServiceJob", headers.get().getFirst("quartz_group") + "|" + headers.get().getFirst("quartz_job"));

            // A reply whose state is not 200 becomes a NotRequiredI18nException carrying that
            // state and cause, 403|无权限 here.
            answer.set("{\"state\":403,\"cause\":\"无权限\"}");
            NotRequiredI18nException refused = (NotRequiredI18nException) run("service", "revokeServiceJob", data).getCause();
            assertEquals("403|无权限", refused.getState() + "|" + refused.getMessage());

            // An empty reply makes the job fail with the ILLEGAL_TOKEN_RESPONSE_EMPTY state.
            answer.set("");
            BaseException empty = (BaseException) run("service", "revokeServiceJob", data).getCause();
            assertEquals(StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getCode(), empty.getState());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop(0);
        }
        // A blank service-url makes the job fail with ERROR_SERVICE_URL_EMPTY.
        BaseException blank = (BaseException) run("service", "revokeServiceJob", Map.of("service-url", " ")).getCause();
        assertEquals(StateEnum.ERROR_SERVICE_URL_EMPTY.getCode(), blank.getState());
    }
}
