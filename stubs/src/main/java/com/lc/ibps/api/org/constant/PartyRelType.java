// Stand-in for IBPS's org module: party relation types.
package com.lc.ibps.api.org.constant;

public class PartyRelType {
    /** 组织负责人 */
    public static final String ORG_MANAGER = "orgManager";
}
