/*
 * Changes the password of the current user's signature certificate account. updatePwd passes the
 * old, new and repeated passwords through userConfig.encrypt1, rejects the request when the new
 * and repeated values differ, and then calls FwSignatureUtil.updatePwd with the current account
 * name. When test mode is on, configured test credentials replace the user's account and
 * passwords. Any failure is reported as ERROR_SYSTEM_AUTH in the result.
 */
package com.lc.ibps.fw.jg.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.fw.utils.FwSignatureUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.fw.jgca.api.IJgSignatureService;
import com.lc.ibps.fw.jgca.vo.JgPwdVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.util.Pair;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 金格证书服务
 */
@Api(tags = {"金格证书管"}, value = "金格证书管")
@Service
public class JgSignatureProvider extends GenericProvider implements IJgSignatureService {
    @Autowired
    @Lazy
    protected UserConfig userConfig;

    // Defaults to false. When true, the three properties below replace the user's account and
    // passwords, and each of them defaults to an empty string.
    @Value("${JG_TEST_ENABLED:false}")
    private boolean testEnabled;
    @Value("${JG_USER_NAME:}")
    private String testUserName;
    @Value("${JG_USER_PWD:}")
    private String testUserPwd;
    @Value("${JG_USER_PWD_NEW:}")
    private String testUserPwdNew;

    @ApiOperation(value = "密码修改", notes = "密码修改")
    @Override
    public APIResult<Void> updatePwd(@ApiParam(name = "jgPwdVo", value = "传入密码请求json字符串", required = true) @RequestBody(required = true) @Valid JgPwdVo jgPwdVo) {
        APIResult<Void> result = new APIResult<>();

        try {
            // Only the second element of each encrypted pair is used afterwards.
            Pair<String, String> oldPwdPair = userConfig.encrypt1(jgPwdVo.getOldPwd());
            Pair<String, String> newPwdPair = userConfig.encrypt1(jgPwdVo.getNewPwd());
            Pair<String, String> repeatPwdPair = userConfig.encrypt1(jgPwdVo.getRepeatPwd());

            // A mismatch throws an OrgException, which is caught below and returned as an auth
            // error, so no update is attempted.
            if (!newPwdPair.getSecond().equals(repeatPwdPair.getSecond())) {
                throw new OrgException(I18nUtil.getMessage("com.lc.ibps.org.provider.PartyUserProvider.ex.different"));
            }
            String personCode = ContextUtil.getCurrentUserAccount();

            String oldPwd = oldPwdPair.getSecond();
            String newPwd = newPwdPair.getSecond();
            // In test mode, the user's input is used only for the match check above.
            if (testEnabled) {
                personCode = this.testUserName;
                oldPwd = this.testUserPwd;
                newPwd = this.testUserPwdNew;

                // 先改，然后再改回来
                FwSignatureUtil.updatePwd(personCode, oldPwd, newPwd);
                // Swapping the arguments changes the password back, so the test account ends with
                // its original password once both calls succeed.
                FwSignatureUtil.updatePwd(personCode, newPwd, oldPwd);
            } else {
                FwSignatureUtil.updatePwd(personCode, oldPwd, newPwd);
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM_AUTH.getCode(), StateEnum.ERROR_SYSTEM_AUTH.getText(), e);
        }
        return result;
    }
}
