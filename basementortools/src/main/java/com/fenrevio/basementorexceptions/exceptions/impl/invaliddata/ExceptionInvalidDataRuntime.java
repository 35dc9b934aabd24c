/*
 * Unchecked exception built from a prepared ExcepCodeDetail, with no cause; its message is that
 * detail's formatted text.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.invaliddata;

import com.fenrevio.basementorexceptions.exceptions.ExceptionRuntimeBase;
import com.fenrevio.basementorexceptions.exceptions.model.ExcepCodeDetail;

public class ExceptionInvalidDataRuntime extends ExceptionRuntimeBase {

    public ExceptionInvalidDataRuntime(ExcepCodeDetail detail) {
        super(detail);
    }
}
