// Stand-in for the IBPS framework's BeanUtils: emptiness checks.
package com.lc.ibps.base.core.util;

import org.springframework.util.ObjectUtils;

public class BeanUtils {

    public static boolean isEmpty(Object o) {
        return ObjectUtils.isEmpty(o);
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }
}
