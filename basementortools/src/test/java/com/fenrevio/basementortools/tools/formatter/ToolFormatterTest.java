/*
 * Pins the strings ToolFormatter and ToolCodeFormatter produce: numbers and zero padding, rounding
 * and truncation, the formatCNPJCPF and formatIE masks, XML-safe text, Portuguese numbers and
 * dates in words, and next hierarchical codes. English becomes the default locale before each test
 * and the saved locale is put back after it, so the expected text does not depend on the machine
 * running it.
 */
package com.fenrevio.basementortools.tools.formatter;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ToolFormatterTest {

    /**
     * Locale in force before each test, saved by english() and restored by restore().
     */
    private Locale old;

    @BeforeEach
    void english() {
        old = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
    }

    @AfterEach
    void restore() {
        Locale.setDefault(old);
    }

    @Test
    void numbersAndZeroPadding() {
        // The two-argument form expects comma decimals and dot grouping despite the English
        // locale, while the three-argument form expects English separators and pads the integer
        // part to the given width: 5 with width 3 gives 005.00, 1234 keeps all four digits, and 0
        // adds no padding.
        assertEquals("1.234,50", ToolFormatter.formataNumero(1234.5, 2));
        assertEquals("005.00", ToolFormatter.formataNumero(5, 2, 3));
        assertEquals("1,234.00", ToolFormatter.formataNumero(1234, 2, 3));
        assertEquals("5.50", ToolFormatter.formataNumero(5.5, 2, 0));
        // formatarNumero adds no grouping, so 1234.5 with one decimal stays 1234.5.
        assertEquals("1234.5", ToolFormatter.formatarNumero(1234.5, 1));
        // Zeros are added on the chosen side up to the length; a longer input such as 1234 comes
        // back whole, never cut.
        assertEquals("007", ToolFormatter.completaZerosEsquerda("7", 3));
        assertEquals("700", ToolFormatter.completaZerosDireita("7", 3));
        assertEquals("1234", ToolFormatter.completaZerosEsquerda("1234", 3));
        // format(Object) expects comma decimals and turns null into an empty string, not null.
        assertEquals("1,50", ToolFormatter.format(1.5));
        assertEquals("", ToolFormatter.format((Object) null));
    }

    @Test
    void roundingAndTruncation() {
        // HALF_UP is expected to round the decimal written in the literal: 12.745 gives 12.75 and
        // 1.005 gives 1.01.
        assertEquals(12.75f, ToolFormatter.arrredondarNumero(12.745f, 2, BigDecimal.ROUND_HALF_UP));
        assertEquals(new BigDecimal("1.01"), ToolFormatter.arrredondarNumeroBigDecimal(1.005, 2, BigDecimal.ROUND_HALF_UP));
        // Truncation goes toward negative infinity here: -1.234 at two places expects -1.24, while
        // 1.2345 at three gives 1.234.
        assertEquals(-1.24f, ToolFormatter.truncarValor(-1.234f, 2));
        assertEquals(1.234, ToolFormatter.truncarValor(1.2345d, 3));
    }

    @Test
    void masksAndDocuments() throws Exception {
        // Each # takes one input character and the dot is copied, so 0400 becomes 04.00.
        assertEquals("04.00", ToolFormatter.format("##.##", "0400"));
        // Fourteen digits get the 11.222.333/0001-81 layout and an already masked eleven-digit
        // value comes back unchanged; three or twelve digits fit neither and give null.
        assertEquals("11.222.333/0001-81", ToolFormatter.formatCNPJCPF("11222333000181"));
        assertEquals("529.982.247-25", ToolFormatter.formatCNPJCPF("529.982.247-25"));
        assertNull(ToolFormatter.formatCNPJCPF("123"));
        assertNull(ToolFormatter.formatCNPJCPF("123456789012"));
        // The state code picks the mask: SP groups twelve digits in threes, MG uses
        // ###.###.###/####, PR ########-##, AM ##.###.###-#, and BA puts seven digits before the
        // dash for nine-digit input but six for eight-digit input.
        assertEquals("110.042.490.114", ToolFormatter.formatIE("SP", "110042490114"));
        assertEquals("062.307.904/0081", ToolFormatter.formatIE("MG", "0623079040081"));
        assertEquals("12345678-50", ToolFormatter.formatIE("PR", "1234567850"));
        assertEquals("04.117.161-6", ToolFormatter.formatIE("AM", "041171616"));
        assertEquals("1000003-06", ToolFormatter.formatIE("BA", "100000306"));
        assertEquals("123456-63", ToolFormatter.formatIE("BA", "12345663"));
        // An unknown state code, or a digit count the state's mask does not take, gives null.
        assertNull(ToolFormatter.formatIE("XX", "110042490114"));
        assertNull(ToolFormatter.formatIE("SP", "1"));
    }

    @Test
    void xmlSafeText() {
        // Accents are stripped and punctuation dropped, and the expected text has a single space
        // where the ampersand stood.
        assertEquals("Sao Paulo Cia", ToolFormatter.clearStringXml("São Paulo & Cia!"));
        // Only digits survive.
        assertEquals("123456", ToolFormatter.clearStringNumberXml("12.345-6"));
    }

    @Test
    void numbersAndDatesInWords() {
        // Portuguese joining rules are expected: 100 alone is cem but cento in 101, 1200 takes an
        // e (mil e duzentos) while 1350 does not before trezentos, and millions switch between
        // milhão and milhões.
        assertEquals("zero", ToolFormatter.numeroPorExtenso(0));
        assertEquals("um", ToolFormatter.numeroPorExtenso(1));
        assertEquals("vinte e um", ToolFormatter.numeroPorExtenso(21));
        assertEquals("cem", ToolFormatter.numeroPorExtenso(100));
        assertEquals("cento e um", ToolFormatter.numeroPorExtenso(101));
        assertEquals("mil", ToolFormatter.numeroPorExtenso(1000));
        assertEquals("mil e duzentos", ToolFormatter.numeroPorExtenso(1200));
        assertEquals("mil trezentos e cinquenta", ToolFormatter.numeroPorExtenso(1350));
        assertEquals("um milhão", ToolFormatter.numeroPorExtenso(1_000_000));
        assertEquals("dois milhões e quinhentos mil", ToolFormatter.numeroPorExtenso(2_500_000));
        // Whole and cent parts use singular or plural forms, exact millions add de reais, a zero
        // part is dropped unless the whole value is zero, negatives start with menos, and null
        // gives null.
        assertEquals("um real e cinquenta centavos", ToolFormatter.numeroPorExtensoReais(1.5));
        assertEquals("dois reais", ToolFormatter.numeroPorExtensoReais(2));
        assertEquals("um milhão de reais", ToolFormatter.numeroPorExtensoReais(1_000_000));
        assertEquals("cinco centavos", ToolFormatter.numeroPorExtensoReais(0.05));
        assertEquals("zero reais", ToolFormatter.numeroPorExtensoReais(0));
        assertEquals("menos dois reais e cinquenta centavos", ToolFormatter.numeroPorExtensoReais(-2.5));
        assertNull(ToolFormatter.numeroPorExtenso(null));
        // Month index 2 is March, spelled with its Portuguese name.
        assertEquals("5 de março de 2024", ToolFormatter.dataPorExtenso(new GregorianCalendar(2024, 2, 5).getTime()));
        assertEquals("março", ToolFormatter.dataPorExtensoSomenteMes(new GregorianCalendar(2024, 2, 5).getTime()));
        assertNull(ToolFormatter.dataPorExtenso(null));
    }

    @Test
    void hierarchicalCodes() throws Exception {
        // After sibling 3 under parent 1.2 the next code is 1.2.4, and each numeric argument comes
        // back raised by one; with all arguments null numbering starts at 1.
        assertEquals(new ToolCodeFormatter.CodeResult("1.2.4", 4, 3), ToolCodeFormatter.getCodigo("1.2", 3, 2));
        assertEquals(new ToolCodeFormatter.CodeResult("1", 1, 1), ToolCodeFormatter.getCodigo(null, null, null));
        // With the ##.### mask the result level is the short argument plus one: after top-level
        // 03000 comes 04000, the first child of 04.000 is 04001, and after child 04002 comes
        // 04003.
        assertEquals(new ToolCodeFormatter.CodeFormatterResult("04000", "04.000", 1),
                ToolCodeFormatter.getCodigo("##.###", null, "03000", (short) 0));
        assertEquals(new ToolCodeFormatter.CodeFormatterResult("04001", "04.001", 2),
                ToolCodeFormatter.getCodigo("##.###", "04.000", null, (short) 1));
        assertEquals(new ToolCodeFormatter.CodeFormatterResult("04003", "04.003", 2),
                ToolCodeFormatter.getCodigo("##.###", "04.000", "04002", (short) 1));
    }
}
