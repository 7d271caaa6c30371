// Stand-in for IBPS's org module exception.
package com.lc.ibps.api.org.exception;

import com.lc.ibps.base.core.exception.BaseException;

public class OrgException extends BaseException {

    public OrgException(String message) {
        super(message);
    }
}
