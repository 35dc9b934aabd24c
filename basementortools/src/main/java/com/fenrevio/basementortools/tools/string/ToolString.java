package com.fenrevio.basementortools.tools.string;

import com.fenrevio.basementortools.model.string.StringToken;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers. Placeholders (tokens) are written {chave}, or {chave|valor1|valor2} with extra
 * values; a key may hold any character but '{', '}' and '|'.
 */
public class ToolString {

    private static final Pattern TOKEN = Pattern.compile("\\{([^{}|]+)((?:\\|[^{}|]*)*)}");

    /**
     * @return a new token for each placeholder of the text, in order (empty for a null text)
     */
    public static List<StringToken> getReplaceTokens(String text) {
        List<StringToken> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            StringToken token = new StringToken();
            token.setChave(m.group(1));
            token.setChaveCompleta(m.group());
            token.setOtherValues(m.group(2).isEmpty() ? new String[0] : m.group(2).substring(1).split("\\|", -1));
            tokens.add(token);
        }
        return tokens;
    }

    /**
     * Replaces, in one pass, each placeholder by the value of the first token written the same way
     * (a null value by ""); values go in as they are, even when they hold a placeholder.
     */
    public static String build(String text, List<StringToken> tokens) {
        if (text == null) {
            return null;
        }
        return TOKEN.matcher(text).replaceAll(m -> {
            for (StringToken token : tokens) {
                if (token.getChaveCompleta().equals(m.group())) {
                    return Matcher.quoteReplacement(token.getValor() == null ? "" : token.getValor());
                }
            }
            return Matcher.quoteReplacement(m.group());
        });
    }

    /**
     * Replaces each full placeholder text (the map key, e.g. "{a}") by its value.
     */
    public static String build(String text, Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            text = text.replace(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return text;
    }

    /**
     * Pads s with fill up to size, on the left when esquerda is true.
     */
    public static String completaCaracter(String s, String fill, int size, boolean esquerda) {
        String pad = fill.repeat(Math.max(0, size - s.length()));
        return esquerda ? pad + s : s + pad;
    }

    /**
     * Pads with spaces on the right up to size; a longer text is returned as is.
     */
    public static String completaEspacos(String s, int size) {
        return completaCaracter(s, " ", size, false);
    }

    public static String[] splitString(String s) {
        return splitString(s, new char[]{'.'});
    }

    /**
     * Splits on any of the separators.
     */
    public static String[] splitString(String s, char[] seps) {
        StringBuilder regex = new StringBuilder("[");
        for (char c : seps) {
            regex.append(Pattern.quote(String.valueOf(c)));
        }
        return s.split(regex.append("]").toString());
    }

    public static String removerZerosAEsquerda(String s) {
        return s.replaceFirst("^0+", "");
    }

    public static boolean isADoubleNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Removes lone surrogates, which UTF-8 cannot encode; a real pair such as an emoji stays.
     */
    public static String clearInvalidUTF8Char(String s) {
        return s.replaceAll("\\p{Cs}", "");
    }

    /**
     * Removes the characters outside the XML 1.0 Char production.
     */
    public static String removeIllegalXMLChar(String s) {
        return s.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
    }

    /**
     * Removes accents and keeps only letters, digits, '.', '-' and '_' (other characters become '_').
     */
    public static String refina(String s) {
        String semAcento = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return semAcento.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
