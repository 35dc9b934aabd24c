/*
 * Converts between ExcelSheet and JSON. For output, the header row supplies field names and every
 * other row becomes a Jackson ObjectNode built by getNode and writeIt. Dotted header names produce
 * nested objects, and each cell's type decides the kind of JSON value. For input, ToolJson parses
 * a JSON list into Gson LinkedTreeMaps; the first map's keys form the header row, and keys ending
 * in Class give optional cell type hints.
 */
package com.fenrevio.basementortools.tools.excel.impl.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrevio.basementorexceptions.exceptions.impl.erroprogramacao.ExceptionErroProgramacao;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.json.ExceptionJson;
import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.excel.model.ExcelCellType;
import com.fenrevio.basementortools.tools.excel.model.ExcelSheet;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.json.ToolJson;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExcelJsonConverter {

    /**
     * Shared by node creation and serialization; each converter instance has its own.
     */
    ObjectMapper mapper = new ObjectMapper();

    /**
     * Suffix that marks a type hint: a key such as priceClass holds the cell type for the key
     * price and never becomes a column itself.
     */
    public static final String TYPE_CLASS = "Class";

    public String convertToJson(ExcelSheet.Row header, ExcelSheet.Row data) throws ExceptionJson, ExceptionParseObject, ExceptionIO {
        try {
            return toString(getNode(header, data));
        } catch (IOException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Produces a JSON array with one object per non-header row, so a sheet with no data rows gives
     * []. JsonProcessingException is caught before IOException because it is a subclass, so
     * Jackson errors become ExceptionJson and other write errors become ExceptionIO.
     */
    public String convertToJson(ExcelSheet dados) throws ExceptionJson, ExceptionParseObject, ExceptionIO {
        try {
            ExcelSheet.Row header = dados.getHeader();
            ObjectNode rootNode = mapper.createObjectNode();
            List<ExcelSheet.Row> rows = dados.getRowsExceptHead();
            List<ObjectNode> itens = new LinkedList<>();
            for (ExcelSheet.Row row : rows) {
                itens.add(getNode(header, row));
            }
            rootNode.arrayNode().addAll(itens);
            StringWriter sw = new StringWriter();
            mapper.writeValue(sw, itens);
            return toString(itens);
        } catch (JsonProcessingException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionJson(ex, new Object[0]);
        } catch (IOException ex) {
            TLogger.get(this.getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Walks header indices 0 through getMaxCellIndex inclusive. A gap in the header adds no field,
     * but a missing data cell under a present header still gets one.
     */
    public ObjectNode getNode(ExcelSheet.Row header, ExcelSheet.Row data) throws ExceptionParseObject {
        ObjectNode childNode = mapper.createObjectNode();
        for (int i = 0; i <= header.getMaxCellIndex(); i++) {
            ExcelSheet.Cell cellHeader = header.getCell(i);
            if (cellHeader != null) {
                ExcelSheet.Cell cell = data.getCell(i);
                writeIt(cellHeader, cell, childNode);
            }
        }
        return childNode;
    }

    ObjectNode createElement(String headerName, ObjectNode parent) {
        return null;
    }

    public void writeIt(ExcelSheet.Cell cellHeader, ExcelSheet.Cell cell, ObjectNode childNode) throws ExceptionParseObject {
        String headerName = cellHeader.asString();
        // A missing cell is stored as an empty string under the whole header text, before any dot
        // splitting, so a.b becomes the flat key "a.b".
        if (cell == null) {
            childNode.put(headerName, "");
            return;
        }
        int index = headerName.indexOf(".");
        ObjectNode toSet = childNode;
        String name = headerName;
        // Dotted header names become nested objects
        while (index >= 0) {
            // For example, a.b.c finds or creates object a, then object b inside it, and leaves
            // name as c for the value. Headers that share a prefix reuse the same nested object.
            ObjectNode temp = (ObjectNode) toSet.get(name.substring(0, index));
            if (temp == null) {
                temp = mapper.createObjectNode();
                toSet.set(name.substring(0, index), temp);
            }
            toSet = temp;
            name = name.substring(index + 1);
            index = name.indexOf(".");
        }

        Double value, ceil;
        // Blank, error and formula cells become JSON null; booleans are written as a number
        // through asShort, and dates through asLong.
        switch (cell.getType()) {
            case BLANK:
                toSet.put(name, (String) null);
                break;
            case BOOLEAN:
                toSet.put(name, cell.asShort());
                break;
            case ERROR:
                toSet.put(name, (String) null);
                break;
            case FORMULA:
                toSet.put(name, (String) null);
                break;
            case STRING:
                toSet.put(name, cell.asString());
                break;
            case DATE:
                toSet.put(name, cell.asLong());
                break;
            case NUMERIC:
                value = cell.asDouble();
                ceil = Math.ceil(value);
                // Whole numbers are written as longs. For 3.0, ceil is 3.0 and the gap is 0,
                // giving 3; for 2.5 the gap is 0.5, so it stays 2.5. The gap is first passed
                // through ToolFormatter.arrredondarNumero with 10.
                if (ToolFormatter.arrredondarNumero((ceil - value), 10) != 0) {
                    toSet.put(name, value);
                } else {
                    toSet.put(name, value.longValue());
                }
                break;
            default:
                throw new ExceptionErroProgramacao("Tipo do excel nao mapeado.");
        }
    }

    /**
     * Serializes through the shared mapper into an in-memory writer.
     */
    private String toString(List<ObjectNode> itens) throws IOException {
        StringWriter sw = new StringWriter();
        mapper.writeValue(sw, itens);
        return sw.toString();
    }

    private String toString(ObjectNode item) throws IOException {
        StringWriter sw = new StringWriter();
        mapper.writeValue(sw, item);
        return sw.toString();
    }

    public ExcelSheet convertToExcel(String json) throws ExceptionIO {
        List<LinkedTreeMap> listData = ToolJson.readJsonAsLinkedMapList(json);
        ExcelSheet dados = new ExcelSheet();
        // An empty list gives a sheet with no rows at all, not even a header.
        if (listData.isEmpty()) {
            return dados;
        }
        ExcelSheet.Row header = dados.newRow(0);
        LinkedTreeMap data = listData.get(0);
        // LinkedTreeMap keeps insertion order, so the first object's key order fixes the column
        // order. Keys that appear only in later objects are never read.
        Set<String> keys = data.keySet();
        int i = 0;
        for (String keyStr : keys) {
            if (!keyStr.endsWith(TYPE_CLASS)) {
                header.newCell(i).setString(keyStr);
                i++;
            }
        }
        // Data rows start at index 1, below the header, and every map becomes a row, including the
        // first.
        int rowIndex = 1;
        for (LinkedTreeMap map : listData) {
            ExcelSheet.Row row = dados.newRow(rowIndex);
            int cellIndex = 0;
            for (String keyStr : keys) {
                if (!keyStr.endsWith(TYPE_CLASS)) {
                    // Both loops skip the same Class-suffixed keys in the same order, so cellIndex
                    // lines up with the header index. A key missing from this map stores the null
                    // that map.get returns.
                    ExcelSheet.Cell cell = row.newCell(cellIndex).setObject(map.get(keyStr));
                    Object type = map.get(keyStr + TYPE_CLASS);
                    // setType is called only when ExcelCellType.get resolves the hint's string
                    // form; otherwise the hint is ignored.
                    if (type != null && ExcelCellType.get(String.valueOf(type)) != null) {
                        cell.setType(ExcelCellType.get(String.valueOf(type)));
                    }
                    cellIndex++;
                }
            }
            rowIndex++;
        }
        return dados;
    }
}
