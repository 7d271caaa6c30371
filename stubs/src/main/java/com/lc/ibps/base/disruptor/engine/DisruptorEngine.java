// Stand-in for the IBPS framework's DisruptorEngine: runs each published model on its own thread.
package com.lc.ibps.base.disruptor.engine;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.disruptor.model.DisruptorModel;

import org.slf4j.MDC;
import org.springframework.stereotype.Component;

@Component
public class DisruptorEngine {

    /** 设置 disruptor.enabled，默认关闭 */
    public static boolean isDisruptorInvoke() {
        return Boolean.parseBoolean(AppUtil.getProperty("disruptor.enabled", "false"));
    }

    public <T> void publishEvent(DisruptorModel<T> model) {
        new Thread(() -> {
            MDC.setContextMap(model.getContext());
            model.getExecution().apply(model.getExecutionInput());
        }, "disruptor").start();
    }
}
