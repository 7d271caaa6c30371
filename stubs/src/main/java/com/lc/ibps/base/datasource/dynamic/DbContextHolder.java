// Stand-in for the IBPS framework's DbContextHolder: the data source alias of the thread.
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {

    private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<>();

    public static void setDataSource(String dsAlias, String dbType) {
        DATA_SOURCE.set(dsAlias);
    }

    public static void clearDataSource() {
        DATA_SOURCE.remove();
    }
}
