/*
 * Constant names here are used as message codes by ExceptionReflection.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.reflection;

public enum EnumReflection {
    NO_SUCH_FIELD, NULL_POINTER
}
