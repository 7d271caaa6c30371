// Stand-in for the IBPS framework's BaseException.
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {

    private final int state;

    public BaseException(String message) {
        this(500, message);
    }

    public BaseException(int state, String message) {
        super(message);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
