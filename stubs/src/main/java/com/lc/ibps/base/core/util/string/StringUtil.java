// Stand-in for the IBPS framework's StringUtil.
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang.StringUtils;

public class StringUtil {

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }

    /** 拼接各部分 */
    public static String build(Object... parts) {
        return StringUtils.join(parts);
    }
}
