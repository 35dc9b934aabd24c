/*
 * Fills text templates from values: both map overloads delegate to ToolMapFormat, with formatObj
 * first turning each value into a string through String.valueOf (a null value becomes "null"),
 * while the array overload uses MessageFormat's positional {0}, {1} arguments.
 */
package com.fenrevio.basementortools.tools.stringformat;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ToolStringFormater {

    public static String format(String text, Map<String, String> valores) {
        return ToolMapFormat.format(text, valores);
    }

    public static String formatObj(String text, Map<String, Object> valores) {
        HashMap<String, String> h = new HashMap<>();
        Set<String> keys = valores.keySet();
        for (String key : keys) {
            h.put(key, String.valueOf(valores.get(key)));
        }
        return ToolMapFormat.format(text, h);
    }

    public static String format(String text, Object[] valores) {
        return MessageFormat.format(text, valores);
    }

}
