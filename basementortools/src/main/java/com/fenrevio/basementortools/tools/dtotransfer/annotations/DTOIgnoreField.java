/*
 * Runtime-retained annotation for methods or fields whose single attribute, ignore, is true when
 * the annotation is written without arguments.
 */
package com.fenrevio.basementortools.tools.dtotransfer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DTOIgnoreField {

    boolean ignore() default true;
}
