/*
 * Runtime-visible annotation for fields and methods, carrying a string value that defaults to
 * empty and an export flag that defaults to true.
 */
package com.fenrevio.basementortools.tools.map.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ToMapProperty {

    public String value() default "";

    public boolean export() default true;

}
