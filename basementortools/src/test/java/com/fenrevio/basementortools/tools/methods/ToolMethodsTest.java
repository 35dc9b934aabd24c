/*
 * Spot-checks ToolMethods helpers in three groups: null, empty and equality tests; splitting and
 * converting lists, arrays and maps; and date comparisons that look either at the day alone or at
 * the full time.
 */
package com.fenrevio.basementortools.tools.methods;

import com.fenrevio.basementorexceptions.exceptions.ExceptionRuntimeBase;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolMethodsTest {

    @Test
    void nullEmptyAndEqualityChecks() {
        assertTrue(ToolMethods.isEqualsNumber(1, 1.0));
        // The third argument is a count of decimal places; at 2 places, 1.001 and 1.002 both come
        // to 1.00.
        assertTrue(ToolMethods.isEqualsNumber(1.001, 1.002, 2));
        assertFalse(ToolMethods.isStrWithData("  "));
        // Zero counts as having no data.
        assertFalse(ToolMethods.isWithData(0));
        assertEquals(5, ToolMethods.isNulThen(null, 5, Integer.class));
        assertNull(ToolMethods.nullIfZero(0L));
        // Any non-zero number reads as affirmative, negatives included; zero and non-numeric text
        // do not.
        assertTrue(ToolMethods.isAffirmative("1"));
        assertTrue(ToolMethods.isAffirmative("-5"));
        assertFalse(ToolMethods.isAffirmative("0"));
        assertFalse(ToolMethods.isAffirmative("abc"));
        assertTrue(ToolMethods.validarFormadoDeIDsInformado("1,2,3"));
        assertTrue(ToolMethods.isEquals("a", "a", "a"));
        assertTrue(ToolMethods.isAnyNull(1, null));
    }

    @Test
    void listsArraysAndMaps() {
        List<Integer> um10 = IntStream.rangeClosed(1, 10).boxed().toList();
        // Chunks hold at most 4 items, so 10 items give 4, 4 and 2.
        assertArrayEquals(new int[]{4, 4, 2}, java.util.Arrays.stream(ToolMethods.splitList(um10, 4)).mapToInt(List::size).toArray());
        // This asks for three lists instead; the one item left over from 10 / 3 goes to the first
        // list.
        assertArrayEquals(new int[]{4, 3, 3},
                java.util.Arrays.stream(ToolMethods.splitListNumberOfSubLists(um10, 3)).mapToInt(List::size).toArray());
        assertEquals("a,b", ToolMethods.toString(List.of("a", "b"), ","));
        assertEquals(List.of(Map.of("id", 1, "nome", "x")), ToolMethods.toHashMap(List.<Object[]>of(new Object[]{1, "x"}), "id", "nome"));
        // A row with fewer values than names fails.
        ExceptionRuntimeBase ex = assertThrows(ExceptionRuntimeBase.class,
                () -> ToolMethods.toHashMap(List.<Object[]>of(new Object[]{1}), "id", "nome"));
        assertTrue(ex.getMessage().startsWith("E.GEN.000065 - "), ex.getMessage());
        // The pairs are passed b first, yet the printed map lists a first.
        assertEquals("{a=1, b=2}", ToolMethods.toMap(ToolMethods.pair("b", 2), ToolMethods.pair("a", 1)).toString());
    }

    @Test
    void datesByDayOrByTime() {
        // GregorianCalendar months count from 0, so 2 is March; both times fall on March 5.
        var tarde = new GregorianCalendar(2024, 2, 5, 18, 0).getTime();
        var manha = new GregorianCalendar(2024, 2, 5, 9, 0).getTime();
        // With the flag true only the day counts, so 18:00 is before-or-equal to 9:00 on the same
        // day; with false the time of day decides.
        assertTrue(ToolMethods.isBeforeEqual(tarde, manha, true));
        assertFalse(ToolMethods.isBeforeEqual(tarde, manha, false));
        // The two March 10 values differ only in time, which the day-only flag ignores.
        assertTrue(ToolMethods.isBetweenEqual(new GregorianCalendar(2024, 2, 10).getTime(),
                new GregorianCalendar(2024, 2, 10, 12, 0).getTime(), new GregorianCalendar(2024, 2, 20).getTime(), true));
        assertTrue(ToolMethods.isAfterEqual(manha, tarde, true));
        // A null first date makes the check false.
        assertFalse(ToolMethods.isBeforeEqual(null, manha, true));
    }
}
