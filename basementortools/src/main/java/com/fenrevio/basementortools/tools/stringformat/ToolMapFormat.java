package com.fenrevio.basementortools.tools.stringformat;

import com.fenrevio.basementortools.model.string.StringToken;
import com.fenrevio.basementortools.tools.string.ToolString;

import java.util.List;
import java.util.Map;

public class ToolMapFormat {

    /**
     * Fills each {name} placeholder with the value of name; placeholders with no value stay.
     */
    public static String format(String text, Map<String, String> valores) {
        List<StringToken> tokens = ToolString.getReplaceTokens(text);
        for (StringToken token : tokens) {
            token.setValor(valores.containsKey(token.getChave()) ? valores.get(token.getChave()) : token.getChaveCompleta());
        }
        return ToolString.build(text, tokens);
    }
}
