package com.fenrevio.basementortools.tools.excel.model;

/**
 * Kind of value a sheet cell holds.
 */
public enum ExcelCellType {
    BLANK,
    BOOLEAN,
    DATE,
    ERROR,
    FORMULA,
    NUMERIC,
    STRING;

    /**
     * Finds the constant by name, ignoring case.
     *
     * @return the constant, or null when the name matches none
     */
    public static ExcelCellType get(String name) {
        for (ExcelCellType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }
}
