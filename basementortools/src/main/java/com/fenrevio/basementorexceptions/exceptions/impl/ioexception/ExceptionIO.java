/*
 * Checked exception wrapping a cause, either with the cause's text as the code plus arguments, or
 * with an explicit message.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.ioexception;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionIO extends ExceptionBase {

    public ExceptionIO(Throwable cause, Object... params) {
        super(cause, params);
    }

    public ExceptionIO(String message, Throwable cause) {
        super(message, cause);
    }
}
