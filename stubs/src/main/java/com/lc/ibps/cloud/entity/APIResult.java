// Stand-in for the IBPS framework's APIResult: what every endpoint returns.
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.constants.StateEnum;

import lombok.Data;

@Data
public class APIResult<T> {
    private int state = StateEnum.SUCCESS.getCode();
    private String message;
    private String cause;
    private T data;
}
