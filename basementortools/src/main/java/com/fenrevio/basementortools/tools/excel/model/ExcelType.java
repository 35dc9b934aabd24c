package com.fenrevio.basementortools.tools.excel.model;

/**
 * Spreadsheet file formats, each with its file extension in lower case and without the dot.
 */
public enum ExcelType {
    CSV("csv"),
    XLS("xls"),
    XLSX("xlsx");

    private final String fileExt;

    ExcelType(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileExt() {
        return fileExt;
    }
}
