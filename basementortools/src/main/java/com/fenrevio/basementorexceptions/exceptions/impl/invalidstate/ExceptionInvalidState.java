/*
 * Checked exception whose string code and arguments are formatted into the message by
 * ExcepCodeDetail.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.invalidstate;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionInvalidState extends ExceptionBase {

    public ExceptionInvalidState(String code, Object... params) {
        super(code, params);
    }
}
