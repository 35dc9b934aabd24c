/*
 * Checked exception wrapping a cause; the cause's text is the message code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.jaxb;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionJaxb extends ExceptionBase {

    public ExceptionJaxb(Throwable cause, Object... params) {
        super(cause, params);
    }
}
