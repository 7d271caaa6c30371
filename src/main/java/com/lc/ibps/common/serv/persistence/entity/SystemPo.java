/*
 * Carries one IBPS_SYSTEM row; Lombok @Data supplies the accessors the JDBC code calls.
 */
package com.lc.ibps.common.serv.persistence.entity;

import lombok.Data;

/**
 * 第三方系统
 */
@Data
public class SystemPo {
    private String id;
    private String parentId;
    private String name;
    private String alias;
    /** 业务表单 */
    private String bizForm;
}
