/*
 * Checked exception that wraps a cause, using the cause's text as its message code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.certificado;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionCertificado extends ExceptionBase {

    public ExceptionCertificado(Throwable cause, Object... params) {
        super(cause, params);
    }
}
