/*
 * One person of a department tree from the former base platform; orgId is the id of the person's
 * department.
 */
package com.lc.ibps.platform.dto;

import lombok.Data;

/**
 * 原基础平台人员
 */
@Data
public class FmPlatformPerson {
    private String id;
    private String code;
    private String passWord;
    private String name;
    private String gender;
    private String email;
    private String mobile;
    private String orgId;
}
