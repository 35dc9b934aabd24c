/*
 * Checks conversion between text and typed values chosen by class name. A fixed default locale is
 * set for the test and restored in finally, so other tests still see the original locale.
 */
package com.fenrevio.basementortools.tools.converter;

import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ToolObjectConverterTest {

    @Test
    void textToTypedValueAndBack() {
        Locale old = Locale.getDefault();
        // English grouping uses commas, and the expected "1,234,567" below depends on that.
        Locale.setDefault(Locale.ENGLISH);
        try {
            assertEquals(42L, ToolObjectConverter.convertStrNativeValue("java.lang.Long", "42"));
            // The text "0" must give the epoch instant, new Date(0).
            assertEquals(new Date(0), ToolObjectConverter.convertStrNativeValue("java.util.Date", "0"));
            // Date text is read day first, then month. GregorianCalendar counts months from 0, so
            // 2 is the third month.
            assertEquals(new GregorianCalendar(2024, 2, 5, 10, 30).getTime(),
                    ToolObjectConverter.convertStringToObject("java.util.Date", "05/03/2024 10:30"));
            // A time past noon must keep its 24-hour value, 12:30, rather than being read on a
            // 12-hour clock.
            assertEquals(new GregorianCalendar(2024, 2, 5, 12, 30).getTime(),
                    ToolObjectConverter.convertStringToObject("java.util.Date", "05/03/2024 12:30"));
            assertEquals("1,234,567", ToolObjectConverter.convertValueToString("java.lang.Integer", 1234567));
            // An unknown class name gives back the text unchanged.
            assertEquals("abc", ToolObjectConverter.convertStrNativeValue("x.Unknown", "abc"));
            // The test expects the dot in "1.234" to be taken as grouping for Long, so the result
            // is 1234. For Double, "1.234,56" becomes 1234.56, while "3.5" stays 3.5.
            assertEquals(1234L, ToolReflections.tryToConvertPrimitiveOrNull("1.234", "java.lang.Long"));
            assertEquals(3.5, ToolReflections.tryToConvertPrimitiveOrNull("3.5", "java.lang.Double"));
            assertEquals(1234.56, ToolReflections.tryToConvertPrimitiveOrNull("1.234,56", "java.lang.Double"));
            // Only the type is checked: a date text for java.sql.Date must give a java.sql.Date.
            assertEquals(java.sql.Date.class, ToolReflections.tryToConvertPrimitiveOrNull("05/03/2024", "java.sql.Date").getClass());
        } finally {
            Locale.setDefault(old);
        }
    }
}
