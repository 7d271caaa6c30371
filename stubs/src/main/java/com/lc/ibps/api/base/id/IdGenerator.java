// Stand-in for the IBPS framework's id generator: a new unique id each call.
package com.lc.ibps.api.base.id;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class IdGenerator {

    public String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
