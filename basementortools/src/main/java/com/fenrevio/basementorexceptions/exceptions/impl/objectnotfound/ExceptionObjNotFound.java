/*
 * Checked exception whose message is the string code formatted with its arguments by
 * ExcepCodeDetail.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.objectnotfound;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionObjNotFound extends ExceptionBase {

    public ExceptionObjNotFound(String code, Object... params) {
        super(code, params);
    }
}
