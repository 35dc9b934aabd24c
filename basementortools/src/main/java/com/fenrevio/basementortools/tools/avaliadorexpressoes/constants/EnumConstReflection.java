/*
 * Pairs the choice of using reflection or not with the short codes 0 and 1, and maps a stored
 * value back to one of them.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes.constants;

public enum EnumConstReflection {

    NAO_USAR_REFLECTION((short) 0),
    USAR_REFLECTION((short) 1);
    public final short value;

    EnumConstReflection(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * Any value whose text is not "0" or "1", including null, ends in the RuntimeException.
     */
    public static EnumConstReflection get(Object value) {
        for (EnumConstReflection item : EnumConstReflection.values()) {
            if (String.valueOf(value).equalsIgnoreCase(String.valueOf(item.value))) {
                return item;
            }
        }
        throw new RuntimeException("Enum not Found " + value);
    }
}
