/*
 * Checked exception around a cause; the cause's string form is the message code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.decoder;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionDecodeHexString64 extends ExceptionBase {

    public ExceptionDecodeHexString64(Throwable cause, Object... params) {
        super(cause, params);
    }
}
