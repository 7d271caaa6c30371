// Stand-in for the IBPS framework's TenantUtil: tenancy is off unless tenant.enabled is set.
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

public class TenantUtil {

    public static boolean isTenantEnabled() {
        return Boolean.parseBoolean(AppUtil.getProperty("tenant.enabled", "false"));
    }

    public static String getProviderId() {
        return AppUtil.getProperty("tenant.provider-id", "ibps");
    }

    public static class TenantSchemaUtil {

        /** 租户的数据源别名 */
        public static String getRealDsAlias(String tenantId, String providerId) {
            return StringUtil.isBlank(tenantId) ? null : StringUtil.build(providerId, "_", tenantId);
        }
    }
}
