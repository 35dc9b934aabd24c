/*
 * Checks that getDados splits a weighed barcode into a product code and a quantity, that a plain
 * code keeps its full text with quantity 1, and that isValEan13 checks the final digit.
 */
package com.fenrevio.basementortools.tools.barcode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolBarcodeTest {

    @Test
    void weighedAndPlainBarcodesAndEan13() {
        ToolBarcode.DadosPesoValor pesavel = ToolBarcode.getDados("2001234012345");
        assertTrue(pesavel.isCodigoPesavel());
        assertEquals("1234", pesavel.getCodProduto());
        assertEquals(12.34, pesavel.getQuantidadeValor());

        ToolBarcode.DadosPesoValor normal = ToolBarcode.getDados("7891000100103");
        assertFalse(normal.isCodigoPesavel());
        assertEquals(1.0, normal.getQuantidadeValor());
        assertEquals("7891000100103", normal.getCodProduto());

        // Weighting the first twelve digits 1, 3, 1, 3 and so on gives a sum of 89, so the check
        // digit is (10 - 9) mod 10 = 1. The same code ending in 2 must fail.
        assertTrue(ToolBarcode.isValEan13("4006381333931"));
        assertFalse(ToolBarcode.isValEan13("4006381333932"));
    }
}
