// Stand-in for the IBPS framework's DisruptorModel: an execution, its input and the MDC to run it with.
package com.lc.ibps.base.disruptor.model;

import java.util.Map;
import java.util.function.Function;

import lombok.Data;

@Data
public class DisruptorModel<T> {
    private Map<String, String> context;
    private Function<T, Void> execution;
    private T executionInput;
}
