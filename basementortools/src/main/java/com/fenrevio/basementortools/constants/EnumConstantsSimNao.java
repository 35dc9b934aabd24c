/*
 * Two-state constant whose short value, 0 for NAO and 1 for SIM, is read through getValue.
 */
package com.fenrevio.basementortools.constants;

public enum EnumConstantsSimNao {

    NAO((short) 0),
    SIM((short) 1);

    private final short value;

    EnumConstantsSimNao(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
