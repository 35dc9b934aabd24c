/*
 * Checked exception with the code given as text or as an EnumExcepInvalidData constant, whose name
 * then becomes the code.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.invaliddata;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionInvalidData extends ExceptionBase {

    public ExceptionInvalidData(String code, Object... params) {
        super(code, params);
    }

    public ExceptionInvalidData(EnumExcepInvalidData code, Object... params) {
        super(code, params);
    }
}
