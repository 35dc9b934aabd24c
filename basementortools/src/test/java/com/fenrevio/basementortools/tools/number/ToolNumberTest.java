/*
 * Covers ToolNumber's random numeric codes and mod-11 check digit, its percentage and rounding
 * rules, and its parsing of numbers from text in several formats.
 */
package com.fenrevio.basementortools.tools.number;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolNumberTest {

    @Test
    void randomCodesAndCheckDigit() {
        // 6 fits weights 2, 3 and 4 taken from the right: 3*2 + 2*3 + 1*4 = 16, 16 mod 11 = 5, and
        // 11 - 5 = 6.
        assertEquals(6, ToolNumber.getDigitoVerificadorMod11("123"));
        for (int i = 0; i < 20; i++) {
            int n = ToolNumber.getNrAleatorio(3);
            assertTrue(n >= 0 && n <= 999);
            assertTrue(ToolNumber.getNrAleatorioStr(4).matches("\\d{4}"));
        }
    }

    @Test
    void percentagesAndRounding() {
        assertEquals(12.5, ToolNumber.calcPercentual(25d, 200d));
        // A zero base gives 100 rather than a division by zero.
        assertEquals(100.0, ToolNumber.calcPercentual(1d, 0d));
        assertEquals(10.0, ToolNumber.calcDifPercentual(100d, 110d));
        assertEquals(100.0, ToolNumber.calcDifPercentual(0d, 50d));
        assertEquals(-100.0, ToolNumber.calcDifPercentual(50d, 0d));
        // Only a rise above the limit counts: -100 and 2 are not above 3, but 5 is.
        assertFalse(ToolNumber.isGreatePerc(50d, 0d, 3d));
        assertTrue(ToolNumber.isGreatePerc(100d, 105d, 3d));
        assertFalse(ToolNumber.isGreatePerc(100d, 102d, 3d));
        // The result is the nearest step of 5 in the second decimal, so 1.23 goes to 1.25.
        assertEquals(1.25, ToolNumber.arredondarNumero(1.23, 2, 5));
        assertEquals(1.25, ToolNumber.arredondarNumero(1.25, 2, 5));
        assertEquals(1.2, ToolNumber.arredondarNumero(1.15, 1, 2));
    }

    @Test
    void textConversions() throws Exception {
        // The last two digits become the decimals, with zeros padded in when the text is shorter,
        // so "5" gives 0.05.
        assertEquals(123.45, ToolNumber.asNumber("12345", 2));
        assertEquals(0.45, ToolNumber.asNumber("45", 2));
        assertEquals(0.05, ToolNumber.asNumber("5", 2));
        assertEquals(1234.56, ToolNumber.stringMoneyToDouble("1.234,56"));
        assertEquals(1234.56, ToolNumber.stringToDouble("1.234,56"));
        assertEquals(3.5, ToolNumber.stringToDouble("3.5"));
        // 7.89 x 10^12 is written out in full; the comma serves as the decimal mark.
        assertEquals("7890000000000", ToolNumber.convertExponentialNumberStr("7,89E+12"));
        assertTrue(ToolNumber.isExponentialNumber("7,89E+12"));
        assertEquals("ABC123", ToolNumber.testAndconvertExponentialNumberStr("ABC123"));
        assertEquals(1, ToolNumber.countDecimalPlaces(3.0));
        // The fraction is dropped, not rounded.
        assertEquals(7, ToolNumber.asZeroIfNullSInt(7.9));
        assertEquals(0.0, ToolNumber.asZeroIfNull(null));
    }
}
