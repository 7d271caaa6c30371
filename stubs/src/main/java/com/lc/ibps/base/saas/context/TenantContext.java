// Stand-in for the IBPS framework's TenantContext: the current tenant of the thread.
package com.lc.ibps.base.saas.context;

public class TenantContext {

    private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<>();
    private static final ThreadLocal<String> DS_ALIAS = new ThreadLocal<>();

    public static String getCurrentTenantId() {
        return TENANT_ID.get();
    }

    public static void setTenantDsAlias(String dsAlias) {
        DS_ALIAS.set(dsAlias);
    }

    public static void clear() {
        TENANT_ID.remove();
        DS_ALIAS.remove();
    }
}
