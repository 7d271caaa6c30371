// Stand-in for the IBPS framework's EncryptUtil.
package com.lc.ibps.base.core.encrypt;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtil {

    /** SHA-256，十六进制 */
    public static String encryptSha256(String s) {
        return DigestUtils.sha256Hex(s);
    }
}
