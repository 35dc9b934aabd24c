/*
 * Pairs each of four field kinds with a fixed integer code, which getType returns.
 */
package com.fenrevio.basementortools.tools.textfile;

public enum EnumType {

    TEXTO(0),
    NUMERO_INTEIRO(3),
    NUMERO_DECIMAL(5),
    DATA(10);

    private int type;

    EnumType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
