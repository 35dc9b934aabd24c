/*
 * Unchecked exception with a message and cause, passed unchanged to ExceptionRuntimeBase for
 * formatting.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.formatter;

import com.fenrevio.basementorexceptions.exceptions.ExceptionRuntimeBase;

public class ExcepFormat extends ExceptionRuntimeBase {

    public ExcepFormat(String message, Throwable cause) {
        super(message, cause);
    }
}
