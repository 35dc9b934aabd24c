/*
 * Runtime-retained annotation for methods or fields; its ignore attribute is true unless the place
 * that uses it sets it.
 */
package com.fenrevio.basementortools.tools.dtotransfer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DTOOnlyView {

    boolean ignore() default true;
}
