/*
 * Checked exception wrapping a cause, whose text becomes the message code, plus arguments.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.decoder;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionDecodeHexString extends ExceptionBase {

    public ExceptionDecodeHexString(Throwable cause, Object... params) {
        super(cause, params);
    }
}
