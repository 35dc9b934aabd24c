/*
 * Runtime-retained annotation for methods or fields with one String attribute, methodPath, which
 * may be left out where it is used.
 */
package com.fenrevio.basementortools.tools.dtotransfer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.FIELD})
public @interface DTOMethod {

    public String methodPath() default "";
}
