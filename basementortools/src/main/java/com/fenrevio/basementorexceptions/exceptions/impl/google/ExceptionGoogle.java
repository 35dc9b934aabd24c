/*
 * Checked exception built either from a cause, whose text becomes the code, or from an
 * EnumExcepGoogle constant's name.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.google;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionGoogle extends ExceptionBase {

    public ExceptionGoogle(Throwable cause, Object... params) {
        super(cause, params);
    }

    public ExceptionGoogle(EnumExcepGoogle code, Object... params) {
        super(code, params);
    }
}
