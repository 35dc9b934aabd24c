/*
 * Checked exception wrapping a cause, with the cause's text used as the message code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.zip;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionZip extends ExceptionBase {

    public ExceptionZip(Throwable cause, Object... params) {
        super(cause, params);
    }
}
