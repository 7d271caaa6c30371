/*
 * Body of a certificate password change; each field is rejected when blank once validated.
 */
package com.lc.ibps.fw.jgca.vo;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 金格证书密码修改
 */
@Data
public class JgPwdVo {
    @NotBlank
    private String oldPwd;
    @NotBlank
    private String newPwd;
    @NotBlank
    private String repeatPwd;
}
