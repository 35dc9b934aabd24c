/*
 * Gives each expression token kind a short code and turns any value back into its kind by
 * comparing text forms.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes.constants;

public enum EnumConstAvaliacaoExpTpToken {

    CONSTANTE_AVALIACAO((short) 0),
    PRE_EXPRESSAO((short) 1),
    CONST_VARIAVEL_TAB_EXP((short) 2),
    OUTROS((short) 9);
    public final short value;

    EnumConstAvaliacaoExpTpToken(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * The match is by text, so 2, (short) 2 and "2" all give CONST_VARIAVEL_TAB_EXP. Null or "02"
     * matches no code and throws.
     */
    public static EnumConstAvaliacaoExpTpToken get(Object value) {
        for (EnumConstAvaliacaoExpTpToken item : EnumConstAvaliacaoExpTpToken.values()) {
            if (String.valueOf(value).equalsIgnoreCase(String.valueOf(item.value))) {
                return item;
            }
        }
        throw new RuntimeException("Enum not Found " + value);
    }
}
