/*
 * Checks that FinderRestrictionsFactory builds per-type OpFinder menus of RestrictionOption
 * entries, and that each finder's default value, formatting and parsing agree while the default
 * locale is English.
 */
package com.fenrevio.basementortools.tools.finder;

import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;
import com.fenrevio.basementortools.tools.finder.impl.RestrictionOption;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FinderRestrictionsFactoryTest {

    @Test
    void operatorMenusAndDefaultValuesPerType() {
        List<RestrictionOption> str = FinderRestrictionsFactory.getRestrictions(String.class).getRestrictions();
        // A String finder expects five operators and an Integer finder nine; a finder can also be
        // looked up by the class's fully qualified name, whose menu must include an option whose
        // text contains Entre.
        assertEquals(5, str.size());
        assertEquals(9, FinderRestrictionsFactory.getRestrictions(Integer.class).getRestrictions().size());
        assertTrue(FinderRestrictionsFactory.getRestrictions("java.lang.Integer").getRestrictions().stream()
                .anyMatch(r -> r.toString().contains("Entre")));
        // valueOfByValue maps the stored number 11 back to ILIKE.
        assertEquals(ConstBaseEnumCriteria.ILIKE, ConstBaseEnumCriteria.valueOfByValue(11));

        // English fixes the grouping and decimal separators; the finally block puts the old locale
        // back so other tests keep theirs.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            OpFinder<Integer> ints = FinderRestrictionsFactory.getRestrictions(Integer.class);
            ints.setFormatter(new java.text.DecimalFormat("#,##0"));
            // The default value's display and native strings must equal converting that value
            // through the finder's own formatter.
            assertEquals(ints.convertValueToString(ints.getDefaultValue()), ints.getDefaultValueStr());
            assertEquals(ints.convertValueToStringNative(ints.getDefaultValue()), ints.getDefaultValueStrNative());
            OpFinder<Date> dates = FinderRestrictionsFactory.getRestrictions(Date.class, "dd/MM/yyyy");
            assertEquals(dates.convertValueToString(dates.getDefaultValue()), dates.getDefaultValueStr());
            // GregorianCalendar months count from 0, so month 2 is March and the expected text
            // reads 05/03/2024 10:30.
            assertEquals("05/03/2024 10:30", FinderRestrictionsFactory.getRestrictions(java.sql.Timestamp.class)
                    .convertValueToString(new java.util.GregorianCalendar(2024, 2, 5, 10, 30).getTime()));
            // Under English the comma groups thousands, so "1,234.5" parses to 1234.5.
            assertEquals(1234.5, FinderRestrictionsFactory.getRestrictions(Double.class).convertValue("1,234.5"));
        } finally {
            Locale.setDefault(old);
        }
    }
}
