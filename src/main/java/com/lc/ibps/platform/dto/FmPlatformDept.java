/*
 * One department of a tree read from the former base platform; parentId links it to its parent.
 */
package com.lc.ibps.platform.dto;

import lombok.Data;

/**
 * 原基础平台部门
 */
@Data
public class FmPlatformDept {
    private String id;
    private int level;
    private String nodeName;
    private String parentId;
    private String deptCode;
    /** 负责人账号，多个用 , 分隔 */
    private String proManagerCode;
}
