/*
 * Supplies the text side of a search filter: the operators offered for a String field, ILIKE among
 * them, and conversions that mostly pass text through. The Format is optional. It is left null by
 * the no-argument constructor, in which case convertValue and convertValueToString return their
 * input unchanged. When a Format is set, both methods return its output instead. No parsing step
 * can fail here, so nothing needs logging or wrapping.
 */
package com.fenrevio.basementortools.tools.finder.impl;

import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;
import com.fenrevio.basementortools.tools.finder.OpFinder;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class StringOpFinder implements OpFinder<String> {

    /**
     * Null unless given through the second constructor or setFormatter; null means no formatting.
     */
    private Format format;

    public StringOpFinder() {
    }

    public StringOpFinder(Format format) {
        this.format = format;
    }

    @Override
    public List getRestrictions() {
        // Built fresh per call with five entries, ILIKE first; callers may change the returned
        // list freely.
        List aux = new ArrayList();
        // Each block stores a new RestrictionOption, so the entries are distinct objects.
        RestrictionOption opt = null;

        //Contendo
        opt = new RestrictionOption();
        opt.setDescription("Contendo");
        opt.setRestriction(ConstBaseEnumCriteria.ILIKE);
        aux.add(opt);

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
    public String getDefaultValue() {
        return "";
    }

    @Override
    public String convertValue(String value) {
        // Blank or null text means no value and gives null, so an untouched field adds no text
        // criterion.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        if (this.format == null) {
            // Returned as typed, surrounding spaces included, since only the blank check trims.
            return value;
        } else {
            // The formatter's output replaces the input, matching what convertValueToString
            // returns for the same non-blank text.
            return this.format.format(value);
        }
    }

    @Override
    public String convertStrNativeValue(String value) {
        // Returns the input untouched, null and blank text included, unlike convertValue, which
        // maps blank text to null.
        return value;
    }

    @Override
    public String convertValueToString(String value) {
        if (value == null) {
            return null;
        }
        // Same formatter rule as convertValue, but blank text is not turned into null here.
        if (this.getFormatter() == null) {
            return value;
        } else {
            return this.getFormatter().format(value);
        }
    }

    @Override
    public String convertValueToStringNative(String value) {
        if (value == null) {
            return null;
        }
        // For a non-null String this yields the same text.
        return String.valueOf(value);
    }

    @Override
    public Class getConverterClass() {
        return String.class;
    }

    @Override
    public String getDefaultValueStr() {
        // With no formatter, the default comes back unchanged.
        return this.convertValueToString(this.getDefaultValue());
    }

    @Override
    public String getDefaultValueStrNative() {
        // Passes the default through convertValueToStringNative, which returns it as is.
        return this.convertValueToStringNative(this.getDefaultValue());
    }
}
