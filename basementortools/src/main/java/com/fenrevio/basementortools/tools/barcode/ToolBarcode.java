/*
 * Reads retail barcodes: a 13-character code starting with "2" is treated as a weighable/priced
 * item whose product code and quantity or value are taken from fixed digit positions. Any other
 * code yields the whole barcode as product code and a quantity of 1.0. It also validates EAN-13
 * check digits with commons-validator.
 */
package com.fenrevio.basementortools.tools.barcode;

import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.string.ToolString;

import lombok.Getter;

import org.apache.commons.validator.routines.checkdigit.EAN13CheckDigit;

public class ToolBarcode {

    @Getter
    public static class DadosPesoValor {

        private Double quantidadeValor;
        private String codProduto;
        private String codBarras;
        private boolean codigoPesavel = false;
    }

    public static boolean isCodigoPesavel(String barcode) {
        if (!ToolMethods.isStrWithData(barcode)) {
            return false;
        }
        // Only the prefix and length are checked here, not whether every character is a digit or
        // whether the check digit is valid.
        if (barcode.startsWith("2")) {
            if (barcode.length() == 13) {
                return true;
            }
        }
        return false;
    }

    public static DadosPesoValor getDados(String barcode) {
        DadosPesoValor d = new DadosPesoValor();
        // These defaults are what non-weighable codes return unchanged.
        d.quantidadeValor = 1.0;
        d.codBarras = barcode;
        d.codProduto = barcode;

        if (!isCodigoPesavel(barcode)) {
            return d;
        }
        d.codigoPesavel = true;
        // digits 1-6 hold the product code, digits 7-11 the value with two decimals
        String codigo = barcode.substring(1, 7);
        String valor = barcode.substring(7, 12);
        String prefixo = valor.substring(0, 3);
        String sufixo = valor.substring(3, 5);
        // For "2001234012345", codigo is "001234" and valor is "01234", giving "012.34" and 12.34;
        // a non-digit character here makes Double.valueOf throw NumberFormatException.
        Double valorConv = Double.valueOf(prefixo + "." + sufixo);
        d.codProduto = ToolString.removerZerosAEsquerda(codigo);
        d.quantidadeValor = valorConv;
        return d;
    }

    /**
     * The last digit must match the check digit computed from the first twelve, so a 13-digit code
     * with a wrong final digit returns false.
     */
    public static boolean isValEan13(String barcode) {
        return new EAN13CheckDigit().isValid(barcode);
    }

}
