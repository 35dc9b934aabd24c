/*
 * Checked exception with three code sources, each followed by arguments: a string, a cause's text
 * (keeping the cause), or an EnumReflection constant's name.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.reflection;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionReflection extends ExceptionBase {

    public ExceptionReflection(String code, Object... params) {
        super(code, params);
    }

    public ExceptionReflection(Throwable cause, Object... params) {
        super(cause, params);
    }

    public ExceptionReflection(EnumReflection code, Object... params) {
        super(code, params);
    }
}
