// Stand-in for the IBPS framework's LogUtil.
package com.lc.ibps.base.core.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.MDC;

public class LogUtil {

    /** 日志MDC的副本 */
    public static Map<String, String> getMDC() {
        Map<String, String> mdc = MDC.getCopyOfContextMap();
        return mdc == null ? new HashMap<>() : mdc;
    }
}
