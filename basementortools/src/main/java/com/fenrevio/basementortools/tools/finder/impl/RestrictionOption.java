/*
 * Pairs a display label with a criteria constant, forming one entry in the operator lists the
 * finder classes build. toString returns the label, and equals lets an option be matched directly
 * against a bare criteria constant.
 */
package com.fenrevio.basementortools.tools.finder.impl;

import com.fenrevio.basementortools.constants.ConstBaseEnumCriteria;

import java.io.Serializable;
import java.util.Objects;

public class RestrictionOption
        implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 5197610522614052511L;

    private String description;
    private ConstBaseEnumCriteria restriction;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ConstBaseEnumCriteria getRestriction() {
        return this.restriction;
    }

    public void setRestriction(ConstBaseEnumCriteria restriction) {
        this.restriction = restriction;
    }

    @Override
    public String toString() {
        // The label is the text shown wherever the option is rendered through toString; null if
        // never set.
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        // True only when this option holds that exact constant, checked by identity.
        if ((obj instanceof ConstBaseEnumCriteria)) {
            return this.getRestriction() == obj;
        }
        // Any other argument, including another option with the same fields, falls back to
        // identity comparison.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the constant's value field.
        return Objects.hashCode(this.getRestriction().value);
    }
}
