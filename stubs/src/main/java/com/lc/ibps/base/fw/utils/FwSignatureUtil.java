// Stand-in for the Jinge (金格) certificate server: keeps each account's certificate password, seeded from JG_CERT_USERS (account:password,...).
package com.lc.ibps.base.fw.utils;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class FwSignatureUtil {

    private static Map<String, String> passwords;

    public static synchronized void updatePwd(String account, String oldPwd, String newPwd) {
        if (passwords == null) {
            passwords = new HashMap<>();
            for (String user : AppUtil.getProperty("JG_CERT_USERS", "").split(",")) {
                String[] pair = user.split(":", 2);
                if (pair.length == 2) {
                    passwords.put(pair[0].trim(), pair[1]);
                }
            }
        }
        if (!passwords.containsKey(account)) {
            throw new BaseException("金格证书账号不存在：" + account);
        }
        if (!passwords.get(account).equals(oldPwd)) {
            throw new BaseException("金格证书原密码错误");
        }
        passwords.put(account, newPwd);
    }
}
