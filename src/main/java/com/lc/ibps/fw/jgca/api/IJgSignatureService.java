/*
 * Declares the POST endpoint /jg/signature/updatePwd, which changes a certificate password using
 * the old, new and repeated values in a JgPwdVo.
 */
package com.lc.ibps.fw.jgca.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.fw.jgca.vo.JgPwdVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 金格证书服务
 */
@RequestMapping("/jg/signature")
@ResponseBody
public interface IJgSignatureService {

    /**
     * ProvidersTest expects state ERROR_SYSTEM_AUTH for a wrong old password and HTTP 400 for
     * blank fields.
     */
    @PostMapping("/updatePwd")
    APIResult<Void> updatePwd(JgPwdVo jgPwdVo);
}
