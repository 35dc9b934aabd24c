/*
 * Calls one method from each of several library tools with fixed arguments and prints each call
 * next to its result. Before that, it logs one error through TLogger and asks the logger
 * Repository to report a message with the same leading code and one without. Nothing is checked;
 * the output is only for reading.
 */
package com.fenrevio.example;

import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementorlogger.impl.Repository;
import com.fenrevio.basementortools.tools.barcode.ToolBarcode;
import com.fenrevio.basementortools.tools.excel.ToolExcel;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.jep.ToolJepExpressionParser;
import com.fenrevio.basementortools.tools.number.ToolNumber;

import java.util.HashMap;

/**
 * Uses the library as a caller would and prints what it returns.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        TLogger log = TLogger.get(Example.class);
        log.error("E.N0001 - erro de negocio");
        // "E.N0001 - x" shares its leading code with the message just logged, while "boom" has no
        // such code, so the two reports can be compared.
        System.out.println("report(\"E.N0001 - x\") = " + Repository.getInstance().report("E.N0001 - x"));
        System.out.println("report(\"boom\") = " + Repository.getInstance().report("boom"));

        System.out.println("formataNumero(1234.5, 2) = " + ToolFormatter.formataNumero(1234.5, 2));
        System.out.println("formatCNPJCPF(11222333000181) = " + ToolFormatter.formatCNPJCPF("11222333000181"));
        System.out.println("numeroPorExtensoReais(1.5) = " + ToolFormatter.numeroPorExtensoReais(1.5));
        System.out.println("calcPercentual(25, 200) = " + ToolNumber.calcPercentual(25d, 200d));
        System.out.println("getDados(2001234012345).codProduto = " + ToolBarcode.getDados("2001234012345").getCodProduto());
        // The input is semicolon-separated text, with a newline between a header row and one data
        // row.
        System.out.println("convertToJson(read(\"nome;qtd\\nAna;3\")) = " + ToolExcel.convertToJson(ToolExcel.read("nome;qtd\nAna;3")));
        // The expression uses no variables, so an empty map is passed.
        System.out.println("evaluate(if(2 > 1, 10, 20) + abs(-5)) = " + ToolJepExpressionParser.evaluate("if(2 > 1, 10, 20) + abs(-5)", new HashMap<>()));
    }
}
