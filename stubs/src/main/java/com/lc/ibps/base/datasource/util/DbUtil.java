// Stand-in for the IBPS framework's DbUtil: the database type from the JDBC URL.
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

public class DbUtil {

    public static String getCurDBtype() {
        return AppUtil.getProperty("spring.datasource.url", "jdbc:h2").split(":")[1];
    }
}
