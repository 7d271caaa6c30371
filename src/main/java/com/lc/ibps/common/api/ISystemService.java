/*
 * Declares the /system HTTP endpoints for third-party system records: tree data, paged query,
 * lookup by id or alias, save, remove and updateIfAbsent. The interface-level @RequestMapping and
 * @ResponseBody apply to every method, so each APIResult is written as the response body.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.SystemPo;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 第三方系统服务
 */
@RequestMapping("/system")
@ResponseBody
public interface ISystemService {

    @RequestMapping("/getTreeData")
    APIResult<List<SystemPo>> getTreeData();

    @PostMapping("/query")
    APIResult<APIPageList<SystemPo>> query(APIRequest request);

    @RequestMapping("/get")
    APIResult<SystemPo> get(String id);

    @RequestMapping("/getByAlias")
    APIResult<SystemPo> getByAlias(String alias);

    @PostMapping("/save")
    APIResult<Void> save(SystemPo systemPo);

    /**
     * A comma-separated ids parameter binds to this array.
     */
    @RequestMapping("/remove")
    APIResult<Void> remove(String[] ids);

    /**
     * ProvidersTest expects a bizForm that is already set to stay unchanged on a later call.
     */
    @RequestMapping("/updateIfAbsent")
    APIResult<Void> updateIfAbsent(String alias, String bizForm);
}
