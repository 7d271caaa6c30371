// Stand-in for the IBPS framework's StateEnum: the states that the code uses.
package com.lc.ibps.api.base.constants;

public enum StateEnum {
    SUCCESS(200, "成功"),
    ERROR_SYSTEM(500, "系统错误"),
    ERROR_SYSTEM_AUTH(501, "认证系统错误"),
    ERROR_SERVICE_URL_EMPTY(502, "服务地址为空"),
    ILLEGAL_TOKEN_RESPONSE_EMPTY(503, "响应内容为空");

    private final int code;
    private final String text;

    StateEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
