/*
 * Declares one method returning a prefix that RevokeServiceJob places before service URLs that
 * lack http or https.
 */
package com.lc.ibps;

public interface QuartzHttpUrlService {

    /**
     * 生成前缀
     * @return
     */
    String createPrefix();

}
