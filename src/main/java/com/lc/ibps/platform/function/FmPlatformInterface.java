package com.lc.ibps.platform.function;

import com.lc.ibps.platform.dto.FmPlatformDept;
import com.lc.ibps.platform.dto.FmPlatformPerson;

import java.util.List;

/**
 * 原基础平台接口
 */
public interface FmPlatformInterface {

    /**
     * 部门树的部门
     */
    List<FmPlatformDept> getDeptByViewCode(String viewCode);

    /**
     * 部门树的人员
     */
    List<FmPlatformPerson> getPersonByViewCode(String viewCode);
}
