/*
 * Calls the /system and /jg/signature endpoints over HTTP through TestRestTemplate and checks the
 * APIResult JSON that each returns. Each test chains its calls, so later steps rely on what
 * earlier ones saved.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.fw.jg.provider.JgSignatureProvider;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 经HTTP调用各服务
 */
class ProvidersTest extends IbpsTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private JgSignatureProvider jgSignatureProvider;

    private JsonNode get(String url) {
        return rest.getForObject(url, JsonNode.class);
    }

    private JsonNode post(String url, Object body) {
        return rest.postForObject(url, body, JsonNode.class);
    }

    /**
     * The data field of getByAlias, which is a JSON null when no system has that alias.
     */
    private JsonNode byAlias(String alias) {
        return get("/system/getByAlias?alias=" + alias).get("data");
    }

    @Test
    void systemSaveTreeQueryUpdateIfAbsentAndRemove() throws Exception {
        assertEquals(200, post("/system/save", Map.of("name", "办公系统", "alias", "oa")).get("state").asInt());
        post("/system/save", Map.of("name", "财务系统", "alias", "erp", "parentId", "0"));
        JsonNode oa = byAlias("oa");
        String oaId = oa.get("id").asText();
        // oa was saved without a parentId yet reads back 0, so 0 is the default parent id.
        assertEquals("0", oa.get("parentId").asText());
        // Sending an existing id updates that row rather than adding a new one.
        post("/system/save", Map.of("id", oaId, "name", "协同办公系统", "alias", "oa"));
        assertEquals("协同办公系统", get("/system/get?id=" + oaId).get("data").get("name").asText());

        // The tree holds three nodes: one with id 0 at the head, plus the two systems.
        JsonNode tree = get("/system/getTreeData").get("data");
        assertEquals("0", tree.get(0).get("id").asText());
        assertEquals(3, tree.size());

        // Filter on name 系统 with one row per page, asking for page 2: both systems match, so
        // totalCount is 2 and the single row on that page is 财务系统.
        JsonNode page = post("/system/query", Map.of("parameters", new Object[] {Map.of("key", "name", "value", "系统")},
                "requestPage", Map.of("pageNo", 2, "limit", 1))).get("data");
        assertEquals("2|1|财务系统", page.get("totalCount") + "|" + page.get("dataResult").size() + "|" + page.get("dataResult").get(0).get("name").asText());

        get("/system/updateIfAbsent?alias=oa&bizForm=form1");
        get("/system/updateIfAbsent?alias=oa&bizForm=form2");
        // The second updateIfAbsent found form1 already set and left it in place.
        assertEquals("form1", byAlias("oa").get("bizForm").asText());

        // With disruptor.enabled the update runs on another thread, so the loop polls up to 50
        // times at 100 ms each, 5 seconds in all, for bizForm to appear.
        PROPS.put("disruptor.enabled", "true");
        get("/system/updateIfAbsent?alias=erp&bizForm=form3");
        for (int i = 0; i < 50 && byAlias("erp").get("bizForm").isNull(); i++) {
            Thread.sleep(100);
        }
        assertEquals("form3", byAlias("erp").get("bizForm").asText());

        // A 65-character alias makes the save fail with the ERROR_SYSTEM state.
        JsonNode tooLong = post("/system/save", Map.of("name", "x", "alias", "a".repeat(65)));
        assertEquals(StateEnum.ERROR_SYSTEM.getCode(), tooLong.get("state").asInt());

        get("/system/remove?ids=" + oaId + "," + byAlias("erp").get("id").asText());
        // Both ids went in one comma-separated call, and now each alias gives null.
        assertTrue(byAlias("oa").isNull() && byAlias("erp").isNull());
    }

    /**
     * The account travels in the X-Authorization-account header, which
     * ContextUtil.getCurrentUserAccount reads.
     */
    private JsonNode updatePwd(String account, String oldPwd, String newPwd, String repeatPwd) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Authorization-account", account);
        return post("/jg/signature/updatePwd", new HttpEntity<>(Map.of("oldPwd", oldPwd, "newPwd", newPwd, "repeatPwd", repeatPwd), headers));
    }

    @Test
    void jgUpdatePwdChecksOldAndRepeatAndRestoresInTestMode() {
        // zhangsan changes the password from old1 to new1 with a matching repeat.
        assertEquals(200, updatePwd("zhangsan", "old1", "new1", "new1").get("state").asInt());
        JsonNode stale = updatePwd("zhangsan", "old1", "new2", "new2");
        // old1 no longer matches, so the change fails with ERROR_SYSTEM_AUTH.
        assertEquals(StateEnum.ERROR_SYSTEM_AUTH.getCode(), stale.get("state").asInt());
        // A repeat that differs from the new password is refused with this cause.
        assertEquals("新密码与重复密码不一致", updatePwd("zhangsan", "new1", "a", "b").get("cause").asText());
        // Blank fields fail @NotBlank with HTTP 400; the body is Spring's error JSON, read here
        // through its status field.
        assertEquals(400, updatePwd("zhangsan", "new1", "", "").get("status").asInt());

        // testEnabled is set by reflection and reset in finally because the bean is shared with
        // later tests; while it is on, even the wrong old password x gives 200.
        ReflectionTestUtils.setField(jgSignatureProvider, "testEnabled", true);
        try {
            assertEquals(200, updatePwd("zhangsan", "x", "y", "y").get("state").asInt());
        } finally {
            ReflectionTestUtils.setField(jgSignatureProvider, "testEnabled", false);
        }
        // jgtest still accepts t1 as its old password after the test-mode call above.
        assertEquals(200, updatePwd("jgtest", "t1", "t3", "t3").get("state").asInt());
    }
}
