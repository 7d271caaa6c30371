// Stand-in for IBPS sign-in's token service (not rebuilt): hands out a fresh random token.
package com.lc.ibps.base.saas.token;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class ITenantTokenService {

    public String getAccessToken() {
        return UUID.randomUUID().toString();
    }
}
