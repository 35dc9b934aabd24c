/*
 * Checked exception from a string code and arguments, rendered into the message by
 * ExcepCodeDetail.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.jepparser;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionJEPParser extends ExceptionBase {

    public ExceptionJEPParser(String code, Object... params) {
        super(code, params);
    }
}
