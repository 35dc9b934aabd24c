/*
 * Supplies the Long side of a search filter: the comparison operators offered for a Long field,
 * and conversions between typed text, the Long value and display text. Typed text is parsed by
 * convertValue with the held Format, while convertStrNativeValue and convertValueToStringNative
 * rely on plain Java parsing and printing. The format field is shared by convertValue,
 * convertValueToString and getDefaultValueStr, so setFormatter affects all three from then on.
 */
package com.fenrevio.basementortools.tools.finder.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.formatter.ExcepFormat;
import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;
import com.fenrevio.basementortools.tools.finder.OpFinder;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LongOpFinder implements OpFinder<Long> {

    /**
     * Must parse to a java.lang.Number, because convertValue casts the parse result to Number
     * before taking longValue.
     */
    private Format format;

    /**
     * Category is the runtime class, so subclasses log under their own name.
     */
    private Logger logger = Logger.getLogger(getClass());

    public LongOpFinder() {
        // Integer-only number format for the default locale: "8.5" parses as 8, and formatting
        // groups digits by locale, e.g. 1234567 as "1,234,567".
        this.format = NumberFormat.getIntegerInstance();
    }

    /**
     * Stored without a null check and used by every formatted conversion.
     */
    public LongOpFinder(Format format) {
        this.format = format;
    }

    @Override
    public List getRestrictions() {
        // Built fresh on each call, so callers may modify the returned list; the order of the
        // entries is the order of the blocks below.
        List aux = new ArrayList();
        // Reused reference only; every block creates a new RestrictionOption, giving nine distinct
        // entries.
        RestrictionOption opt = null;

        //Diferente de
        opt = new RestrictionOption();
        opt.setDescription("Diferente de");
        opt.setRestriction(ConstBaseEnumCriteria.NOT_EQUAL);
        aux.add(opt);

        //Igual a
        opt = new RestrictionOption();
        opt.setDescription("Igual a");
        opt.setRestriction(ConstBaseEnumCriteria.EQUAL);
        aux.add(opt);

        //Maior que
        opt = new RestrictionOption();
        opt.setDescription("Maior que");
        opt.setRestriction(ConstBaseEnumCriteria.GREATER);
        aux.add(opt);

        //Maior igual
        opt = new RestrictionOption();
        opt.setDescription("Maior igual a");
        opt.setRestriction(ConstBaseEnumCriteria.GREATER_EQUAL);
        aux.add(opt);

        //Menor que
        opt = new RestrictionOption();
        opt.setDescription("Menor que");
        opt.setRestriction(ConstBaseEnumCriteria.LESS);
        aux.add(opt);

        //Menor igual a
        opt = new RestrictionOption();
        opt.setDescription("Menor igual a");
        opt.setRestriction(ConstBaseEnumCriteria.LESS_EQUAL);
        aux.add(opt);

        //Entre
        opt = new RestrictionOption();
        opt.setDescription("Entre");
        opt.setRestriction(ConstBaseEnumCriteria.BETWEEN);
        aux.add(opt);

        //Nulo
        opt = new RestrictionOption();
        opt.setDescription("Nulo");
        opt.setRestriction(ConstBaseEnumCriteria.IS_NULL);
        aux.add(opt);

        //N?o Nulo
        opt = new RestrictionOption();
        opt.setDescription("N\ufffdo Nulo");
        opt.setRestriction(ConstBaseEnumCriteria.IS_NOT_NULL);
        aux.add(opt);

        return aux;
    }

    @Override
    public Format getFormatter() {
        return this.format;
    }

    @Override
    public void setFormatter(Format f) {
        this.format = f;
    }

    @Override
    public Long getDefaultValue() {
        // Boxed 0L, the starting point for getDefaultValueStr and getDefaultValueStrNative.
        return 0L;
    }

    @Override
    public Long convertValue(String value) {
        // Null, empty or blank text is treated as no value and yields null instead of a parse
        // error.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // Only a failure at the very start raises ParseException; trailing text is dropped, so
            // "15 items" gives 15. A decimal part is cut off by the integer-only default format.
            return ((Number) this.format.parseObject(value)).longValue();
        } catch (ParseException ex) {
            // Logs the exception class and stack trace, then wraps the ParseException as the cause
            // of an ExcepFormat.
            logger.error(ex.getClass(), ex);
            throw new ExcepFormat("", ex);
        }
    }

    @Override
    public Long convertStrNativeValue(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // Java decimal parsing that ignores the formatter; untrimmed or grouped text such as " 9"
        // or "1,000" throws NumberFormatException.
        return new Long(value);
    }

    @Override
    public String convertValueToString(Long value) {
        if (value == null) {
            return null;
        }
        // Uses getFormatter, so the current formatter, including one set later, decides the
        // output, e.g. 1500 as "1,500" in some locales.
        return this.getFormatter().format(value);
    }

    @Override
    public String convertValueToStringNative(Long value) {
        if (value == null) {
            return null;
        }
        // Ungrouped digits, e.g. 1500 as "1500", readable again by convertStrNativeValue.
        return String.valueOf(value);
    }

    @Override
    public Class getConverterClass() {
        return Long.class;
    }

    @Override
    public String getDefaultValueStr() {
        // The default 0 printed through the current formatter.
        return this.convertValueToString(this.getDefaultValue());
    }

    @Override
    public String getDefaultValueStrNative() {
        // Always "0"; the formatter plays no part.
        return this.convertValueToStringNative(this.getDefaultValue());
    }
}
