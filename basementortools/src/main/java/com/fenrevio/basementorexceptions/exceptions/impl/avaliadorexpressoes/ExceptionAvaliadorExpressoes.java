/*
 * Checked ExceptionBase subtype that takes its code as a string, as the text of a cause (keeping
 * the cause), or as the name of an EnumExceptAvaliadorExpressoes constant.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionAvaliadorExpressoes extends ExceptionBase {

    public ExceptionAvaliadorExpressoes(String code, Object... params) {
        super(code, params);
    }

    public ExceptionAvaliadorExpressoes(Throwable cause, Object... params) {
        super(cause, params);
    }

    public ExceptionAvaliadorExpressoes(EnumExceptAvaliadorExpressoes code, Object... params) {
        super(code, params);
    }
}
