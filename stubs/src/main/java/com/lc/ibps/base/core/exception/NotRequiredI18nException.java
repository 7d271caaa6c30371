// Stand-in for the IBPS framework's NotRequiredI18nException: a state and a cause that need no translation.
package com.lc.ibps.base.core.exception;

public class NotRequiredI18nException extends BaseException {

    public NotRequiredI18nException(int state, String cause) {
        super(state, cause);
    }
}
