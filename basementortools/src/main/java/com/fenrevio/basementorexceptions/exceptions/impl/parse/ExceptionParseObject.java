/*
 * Checked exception built from a string code or from a cause; in the second form the cause's text
 * is the code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.parse;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionParseObject extends ExceptionBase {

    public ExceptionParseObject(String code, Object... params) {
        super(code, params);
    }

    public ExceptionParseObject(Throwable cause, Object... params) {
        super(cause, params);
    }
}
