// Stand-in for IBPS sign-in's UserConfig: no transport encryption, so the password as sent is its plain text.
package com.lc.ibps.cloud.oauth.server.config;

import org.springframework.data.util.Pair;
import org.springframework.stereotype.Component;

@Component
public class UserConfig {

    public Pair<String, String> encrypt1(String password) {
        return Pair.of(password, password);
    }
}
