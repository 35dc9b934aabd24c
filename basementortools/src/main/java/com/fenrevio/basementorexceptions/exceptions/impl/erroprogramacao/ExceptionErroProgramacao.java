/*
 * Unchecked exception taking only a message: a bundle key is expanded, and other text is kept.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao;

import com.fenrevio.basementorexceptions.exceptions.ExceptionRuntimeBase;

public class ExceptionErroProgramacao extends ExceptionRuntimeBase {

    public ExceptionErroProgramacao(String message) {
        super(message, null);
    }
}
