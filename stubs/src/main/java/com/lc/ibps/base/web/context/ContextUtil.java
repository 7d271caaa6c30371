// Stand-in for the IBPS framework's ContextUtil; sign-in is not rebuilt: the account comes from the request header.
package com.lc.ibps.base.web.context;

import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ContextUtil {

    private static final ThreadLocal<ContextModelVo> CONTEXT = new ThreadLocal<>();

    public static ContextModelVo getContextVo() {
        return CONTEXT.get();
    }

    public static void setContextVo(ContextModelVo vo) {
        CONTEXT.set(vo);
    }

    public static void cleanAll() {
        CONTEXT.remove();
    }

    public static String getCurrentUserAccount() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getHeader("X-Authorization-account");
    }
}
