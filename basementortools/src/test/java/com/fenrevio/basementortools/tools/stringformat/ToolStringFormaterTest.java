/*
 * Checks the string formatter's placeholder templates: indexed placeholders are filled from an
 * array and named placeholders from a map. Names missing from the map stay as written, and text
 * that a value inserts is not expanded again.
 */
package com.fenrevio.basementortools.tools.stringformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ToolStringFormaterTest {

    @Test
    void indexedAndNamedTemplates() {
        assertEquals("Olá Ana, 3", ToolStringFormater.format("Olá {0}, {1}", new Object[]{"Ana", 3}));
        assertEquals("Olá Ana, {idade}", ToolStringFormater.format("Olá {nome}, {idade}", Map.of("nome", "Ana")));
        // The value for obs itself contains {cliente}, yet it comes out literally, so substitution
        // is one pass over the template and inserted values are never re-scanned.
        assertEquals("Obs: ver {cliente} / Cliente: Bia",
                ToolStringFormater.format("Obs: {obs} / Cliente: {cliente}", Map.of("obs", "ver {cliente}", "cliente", "Bia")));

        // A HashMap is used because Map.of rejects null values; the null entry shows that
        // formatObj renders a null value as the text null.
        Map<String, Object> values = new HashMap<>();
        values.put("nome", "Ana");
        values.put("n", 3);
        values.put("vazio", null);
        assertEquals("Ana tem 3 null", ToolStringFormater.formatObj("{nome} tem {n} {vazio}", values));
    }
}
