/*
 * Checked exception around a cause, whose string form becomes the message code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.json;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionJson extends ExceptionBase {

    public ExceptionJson(Throwable cause, Object... params) {
        super(cause, params);
    }
}
