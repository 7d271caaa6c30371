/*
 * Puts a synthetic tree root with id "0" at the front of a list of systems, so the list must allow
 * insertion.
 */
package com.lc.ibps.common.utils;

import com.lc.ibps.common.serv.persistence.entity.SystemPo;

import java.util.List;

public class SystemUtils {

    /**
     * 添加系统树根节点
     */
    public static void buildRoot(List<SystemPo> list) {
        SystemPo root = new SystemPo();
        root.setId("0");
        root.setName("第三方系统");
        list.add(0, root);
    }
}
