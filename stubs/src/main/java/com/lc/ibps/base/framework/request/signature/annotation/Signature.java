// Stand-in for the IBPS framework's request-signing annotation (signing belongs to sign-in, not rebuilt).
package com.lc.ibps.base.framework.request.signature.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Signature {
}
