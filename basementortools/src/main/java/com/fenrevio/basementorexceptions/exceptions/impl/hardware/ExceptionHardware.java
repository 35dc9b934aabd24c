/*
 * Checked exception whose code is a string, with arguments for the bundle message.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.hardware;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionHardware extends ExceptionBase {

    public ExceptionHardware(String code, Object... params) {
        super(code, params);
    }
}
