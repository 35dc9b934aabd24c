/*
 * Lists the three recipient types, each with a fixed short code, and finds a type by that code.
 */
package com.fenrevio.basementortools.tools.email;

public enum EnumConstRecipientType {

    TO((short) 0),
    CC((short) 1),
    BCC((short) 2);

    public final short value;

    EnumConstRecipientType(short valor) {
        value = valor;
    }

    public short getValue() {
        return value;
    }

    /**
     * Returns null for a null or unknown code; for example, 2 gives BCC.
     */
    public static EnumConstRecipientType valueOfByValue(Integer value) {
        if (value == null) {
            return null;
        }
        for (EnumConstRecipientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Compares text forms ignoring case, so 1 and "1" both give CC; no match, null included,
     * throws RuntimeException.
     */
    public static EnumConstRecipientType get(Object value) {
        for (EnumConstRecipientType type : values()) {
            if (String.valueOf(value).equalsIgnoreCase(String.valueOf(type.value))) {
                return type;
            }
        }
        throw new RuntimeException("Enum not Found " + value);
    }
}
