/*
 * Checks that ToolJepExpressionParser evaluates expressions to a Double, covering conditionals,
 * rounding and comparisons, and that it rejects an unknown symbol or a non-numeric result with
 * ExceptionJEPParser.
 */
package com.fenrevio.basementortools.tools.jep;

import com.fenrevio.basementorexceptions.exceptions.impl.jepparser.ExceptionJEPParser;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ToolJepExpressionParserTest {

    @Test
    void evaluatesWithPortugueseAndEnglishNamesAndPlaceholders() throws Exception {
        assertEquals(15.0, ToolJepExpressionParser.evaluate("if(2 > 1, 10, 20) + abs(-5)", Map.of()));
        // The expected 4.0 fits teto as ceiling and piso as floor: 2 + 2.
        assertEquals(4.0, ToolJepExpressionParser.evaluate("teto(1.2) + piso(2.7)", Map.of()));
        assertEquals(3.14, ToolJepExpressionParser.evaluate("round(3.14159, 2)", Map.of()));
        // A true comparison comes back as 1.0.
        assertEquals(1.0, ToolJepExpressionParser.evaluate("3 > 1", Map.of()));
        // The map keys include the braces; each placeholder is swapped for its text, giving 3 + 4
        // = 7.
        assertEquals(7.0, ToolJepExpressionParser.evaluate("{a} + {b}", Map.of("{a}", "3", "{b}", "4")));
    }

    @Test
    void unknownSymbolOrTextResultFails() {
        assertThrows(ExceptionJEPParser.class, () -> ToolJepExpressionParser.evaluate("x + 1", Map.of()));
        assertThrows(ExceptionJEPParser.class, () -> ToolJepExpressionParser.evaluate("\"a\"", Map.of()));
    }
}
