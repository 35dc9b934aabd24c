package com.fenrevio.basementortools.tools.excel.model;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementortools.tools.date.ToolDate;
import com.fenrevio.basementortools.tools.number.ToolNumber;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One spreadsheet in memory: named, with rows in the order they were created. The first row is
 * the header. Each row keeps its cells by column position, with null where no cell was created.
 */
public class ExcelSheet {

    private String name;
    private final List<Row> rows = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates a row with the given index and appends it to the sheet.
     */
    public Row newRow(int index) {
        Row row = new Row(index);
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * @return the first row, or null when the sheet has no rows
     */
    public Row getHeader() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @return every row after the first one
     */
    public List<Row> getRowsExceptHead() {
        return rows.isEmpty() ? new ArrayList<>() : new ArrayList<>(rows.subList(1, rows.size()));
    }

    public static class Row {

        private final int index;
        private final List<Cell> cells = new ArrayList<>();

        public Row(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Creates a cell at position i; positions skipped before it hold null.
         */
        public Cell newCell(int i) {
            Cell cell = new Cell(i);
            while (cells.size() <= i) {
                cells.add(null);
            }
            cells.set(i, cell);
            return cell;
        }

        /**
         * @return the cells in position order, with null for positions that have no cell
         */
        public List<Cell> getCells() {
            return cells;
        }

        /**
         * @return the cell at position i, or null when there is none
         */
        public Cell getCell(int i) {
            if (i < 0 || i >= cells.size()) {
                return null;
            }
            return cells.get(i);
        }

        /**
         * @return the highest position holding a cell, or -1 for an empty row
         */
        public int getMaxCellIndex() {
            return cells.size() - 1;
        }
    }

    public static class Cell {

        private final int index;
        private Object value;
        private ExcelCellType type;

        public Cell(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public ExcelCellType getType() {
            return type;
        }

        public void setType(ExcelCellType type) {
            this.type = type;
        }

        public void setData(String data) {
            this.value = data;
        }

        public void setDate(Date date) {
            this.value = date;
        }

        public Cell setString(String data) {
            this.value = data;
            this.type = ExcelCellType.STRING;
            return this;
        }

        /**
         * Stores the value and sets the type from its class: Number is NUMERIC, Boolean is
         * BOOLEAN, Date is DATE, null is BLANK and anything else is STRING.
         */
        public Cell setObject(Object data) {
            this.value = data;
            if (data == null) {
                type = ExcelCellType.BLANK;
            } else if (data instanceof Number) {
                type = ExcelCellType.NUMERIC;
            } else if (data instanceof Boolean) {
                type = ExcelCellType.BOOLEAN;
            } else if (data instanceof Date) {
                type = ExcelCellType.DATE;
            } else {
                type = ExcelCellType.STRING;
            }
            return this;
        }

        /**
         * @return the value as text, or null when there is no value
         */
        public String asString() {
            return value == null ? null : String.valueOf(value);
        }

        /**
         * Text with a decimal comma (as the XLS/XLSX reader writes it in a pt-BR locale) is read
         * the pt-BR way; other text goes through Double.valueOf.
         */
        public Double asDouble() throws ExceptionParseObject {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            Double nr = value == null ? null : ToolNumber.stringToDouble(String.valueOf(value).trim());
            if (nr == null) {
                throw new ExceptionParseObject("DADOS_INVALIDOS", value);
            }
            return nr;
        }

        public double asDoubleWrite() throws ExceptionParseObject {
            return asDouble();
        }

        /**
         * @return 1 for a true value ("true" ignoring case), otherwise 0
         */
        public Short asShort() {
            return (short) (Boolean.parseBoolean(asString()) ? 1 : 0);
        }

        /**
         * @return a date as epoch milliseconds, a number as its long value, null for no value
         */
        public Long asLong() throws ExceptionParseObject {
            if (value == null) {
                return null;
            }
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            return asDate().getTime();
        }

        /**
         * A Date is returned as is, a number is read as epoch milliseconds and text is parsed by
         * ToolDate.getMagicDate.
         */
        public Date asDate() throws ExceptionParseObject {
            if (value == null || value instanceof Date) {
                return (Date) value;
            }
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            try {
                return ToolDate.getMagicDate(String.valueOf(value));
            } catch (ParseException ex) {
                throw new ExceptionParseObject(ex, value);
            }
        }
    }
}
