/*
 * Codes the evaluator kind as constant 0 or variable 1, and recovers the kind from any value whose
 * text form equals a code.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes.constants;

public enum EnumConstTipoAvaliador {

    CONSTANTE((short) 0),
    VARIAVEL((short) 1);
    public final short value;

    EnumConstTipoAvaliador(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * Case is ignored, but the codes are digits, so only the exact text "0" or "1" matches.
     * Anything else throws.
     */
    public static EnumConstTipoAvaliador get(Object value) {
        for (EnumConstTipoAvaliador item : EnumConstTipoAvaliador.values()) {
            if (String.valueOf(value).equalsIgnoreCase(String.valueOf(item.value))) {
                return item;
            }
        }
        throw new RuntimeException("Enum not Found " + value);
    }
}
