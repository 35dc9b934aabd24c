package com.fenrevio.basementortools.constants;

/**
 * Key prefixes of the dynamic text tokens: {aux:name}, {field:path}, {subobs:id,field:path}.
 */
public enum EnumConstantsTextDynamic {

    PREFIX_TOKEN_AUX("aux:"),
    PREFIX_TOKEN_FIELD("field:"),
    PREFIX_TOKEN_SUB_OBS("subobs:");

    private final String token;

    EnumConstantsTextDynamic(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
