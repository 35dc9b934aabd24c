/*
 * Numeric helpers for several jobs: random numbers of a given digit count, a modulo 11 check
 * digit, and reading digit strings, scientific-notation text and pt-BR money text as numbers. They
 * also do percentage and rounding arithmetic. The percentage methods treat null as zero and round
 * their inputs through ToolFormatter.arrredondarNumero before dividing, and the two-argument
 * overloads fix that rounding at two places. isGreatePerc builds on calcDifPercentual, and
 * testAndconvertExponentialNumberStr on isExponentialNumber and convertExponentialNumberStr. No
 * state is shared, and each random draw creates its own Random.
 */
package com.fenrevio.basementortools.tools.number;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.string.ToolString;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Random;

public class ToolNumber {

    /**
     * The bound is a string of maxCasas nines plus one. For maxCasas 3 that is 999 + 1, so the
     * result falls from 0 to 999 inclusive. The nines must fit in an int, which means nine digits
     * at most.
     */
    public static int getNrAleatorio(int maxCasas) {
        char[] temp = new char[maxCasas];
        for (int i = 0; i < maxCasas; i++) {
            temp[i] = '9';
        }
        return new Random().nextInt(Integer.valueOf(new String(temp)) + 1);
    }

    /**
     * Makes the same draw as getNrAleatorio, then hands the number's text to
     * ToolFormatter.completaZeros with maxCasas as the width, so the text has a fixed digit count.
     */
    public static String getNrAleatorioStr(int maxCasas) {
        char[] temp = new char[maxCasas];
        for (int i = 0; i < maxCasas; i++) {
            temp[i] = '9';
        }
        Integer number = new Random().nextInt(Integer.valueOf(new String(temp)) + 1);
        return ToolFormatter.completaZeros(number.toString(), maxCasas, true);
    }

    /**
     * Weights the digits from the rightmost one with 2, 3, ..., 9, then starts again at 2. For
     * "123" the total is 3*2 + 2*3 + 1*4 = 16, 16 % 11 = 5, and the digit is 11 - 5 = 6. Every
     * character must be a decimal digit, or parseInt throws.
     */
    public static int getDigitoVerificadorMod11(String seqNumeros) {
        int[] aux = new int[seqNumeros.length()];
        int peso = 2;
        int total = 0;
        int dv = 0;
        for (int i = aux.length - 1; i >= 0; i--) {
            aux[i] = Integer.parseInt("" + seqNumeros.charAt(i));
            aux[i] *= peso;
            if (++peso > 9) {
                peso = 2;
            }
            total += aux[i];
        }
        dv = total % 11;
        dv = 11 - dv;
        // A remainder of 0 or 1 gives 11 or 10, which is not a single digit, so both map to 0.
        if (dv > 9) {
            dv = 0;
        }
        return dv;
    }

    /**
     * Reads a digit string as having an implied decimal point before its last casasDecimais
     * digits; null or empty text yields 0.0.
     */
    public static Double asNumber(String numberSTR, int casasDecimais) {
        if (numberSTR == null || (numberSTR.length() == 0)) {
            return 0.0;
        }
        if (numberSTR.length() > casasDecimais) {
            numberSTR = ToolFormatter.clearStringNumberXml(numberSTR);
            // Example: "12345" with casasDecimais 2 splits into prefix "123" and suffix "45",
            // giving 123.45. Text no longer than casasDecimais is all decimals: "45" gives 0.45.
            String sufix = numberSTR.substring(numberSTR.length() - casasDecimais, numberSTR.length());
            String prefix = numberSTR.substring(0, numberSTR.length() - casasDecimais);
            return Double.valueOf(prefix + "." + sufix);
        } else {
            return Double.valueOf(numberSTR) / Math.pow(10, casasDecimais);
        }
    }

    public static Double calcPercentual(Number valor1, Number valor2) {
        return calcPercentual(valor1, valor2, 2);
    }

    public static Double calcPercentual(Double valor1, Double valor2) {
        return calcPercentual(valor1, valor2, 2);
    }

    public static Double calcDifPercentual(Double valorInicial, Double valorFinal) {
        return calcDifPercentual(valorInicial, valorFinal, 2);
    }

    public static Double calcDifPercentual(Number valorInicial, Number valorFinal) {
        return calcDifPercentual(valorInicial, valorFinal, 2);
    }

    /**
     * Signed percent change from nr1 to nr2. For example, 100 to 110 gives ((110 - 100) / 100) *
     * 100 = 10.0. The inputs are rounded to casasDec first, but the result always to two places.
     */
    public static Double calcDifPercentual(Number nr1, Number nr2, int casasDec) {
        Double valorInicial = (nr1 == null) ? 0.0 : nr1.doubleValue();
        Double valorFinal = (nr2 == null) ? 0.0 : nr2.doubleValue();
        valorInicial = ToolFormatter.arrredondarNumero(valorInicial, casasDec);
        valorFinal = ToolFormatter.arrredondarNumero(valorFinal, casasDec);
        if (valorInicial == 0.0 && valorFinal == 0.0) {
            return 0.0;
        }
        // A zero start value returns 100.0, so 0 to 50 gives 100.0; 50 to 0 gives -100.0.
        if (valorInicial != 0.0) {
            double difference = (((valorFinal - valorInicial) / valorInicial) * 100);
            return ToolFormatter.arrredondarNumero(difference, 2);
        } else {
            return 100.0;
        }
    }

    /**
     * Percentage that valor1 is of valor2, rounded to casasDec. For example, 25 of 200 gives 12.5.
     * A null or zero valor2 returns 100.0 instead of dividing.
     */
    public static Double calcPercentual(Number valor1, Number valor2, int casasDec) {
        valor1 = (valor1 == null) ? 0.0 : valor1;
        valor2 = (valor2 == null) ? 0.0 : valor2;
        valor1 = ToolFormatter.arrredondarNumero(valor1.doubleValue(), casasDec);
        valor2 = ToolFormatter.arrredondarNumero(valor2.doubleValue(), casasDec);
        if (valor2.doubleValue() != 0.0) {
            return ToolFormatter.arrredondarNumero(((valor1.doubleValue() / valor2.doubleValue()) * 100), casasDec);
        } else {
            return 100.0;
        }
    }

    /**
     * True when the two-place percent change exceeds the tolerance. For 100 to 105 with tolerance
     * 3, the change is 5.0 > 3, so true. A drop is negative and so never exceeds a non-negative
     * tolerance. Nulls count as zero.
     */
    public static boolean isGreatePerc(Double valorInicial, Double valorFinal, Double tolerancia) {
        if (valorInicial == null) {
            valorInicial = 0.0;
        }
        if (valorFinal == null) {
            valorFinal = 0.0;
        }
        if (tolerancia == null) {
            tolerancia = 0.0;
        }
        return calcDifPercentual(valorInicial, valorFinal) > tolerancia;
    }

    /**
     * Rounds to casasDec, then raises the fractional part by whole units of the last decimal place
     * until it is a multiple of fracao. A null numero returns null, and a null casasDec returns
     * numero as given.
     */
    public static Double arredondarNumero(Double numero, Integer casasDec, Integer fracao) {
        if (numero == null) {
            return null;
        }
        if (casasDec == null) {
            return numero;
        }
        numero = ToolFormatter.arrredondarNumero(numero, casasDec);
        if (fracao == null || fracao == 0) {
            return numero;
        }
        // Example: 1.23 with two places and fracao 5. inteiro is 1 and dec is 0.23, so resto is 23 %
        // 5 = 3 and dif is 2, scaled to 0.02, giving about 1.25.
        Integer inteiro = numero.intValue();
        Double dec = ToolFormatter.arrredondarNumero(numero - inteiro, casasDec);
        Double resto = (double) Math.round(dec * (Math.pow(10, casasDec)));
        resto = resto % fracao;
        // An exact multiple of fracao is kept as it is.
        Double dif = resto == 0 ? 0 : fracao - resto;
        dif = dif / (Math.pow(10, casasDec));

        return inteiro + (dec + dif);
    }

    /**
     * Null operands count as zero, and the difference is rounded to casasDec places.
     */
    public static double calcDif(Double firstNumber, Double secondNumber, int casasDec) {
        firstNumber = (firstNumber != null) ? firstNumber : 0.0;
        secondNumber = (secondNumber != null) ? secondNumber : 0.0;
        return ToolFormatter.arrredondarNumero(firstNumber - secondNumber, casasDec);
    }

    public static Double asZeroIfNull(Double numero) {
        if (numero == null) {
            numero = 0.0;
        }
        return numero;
    }

    public static Double asZeroIfNullDouble(Number numero) {
        if (numero == null) {
            numero = 0.0;
        }
        return numero.doubleValue();
    }

    /**
     * Null becomes 0.0 before the conversion. The Number narrowing methods here and below drop any
     * fraction, so 7.9 gives 7.
     */
    public static short asZeroIfNullShort(Number numero) {
        if (numero == null) {
            numero = 0.0;
        }
        return numero.shortValue();
    }

    public static int asZeroIfNullSInt(Number numero) {
        if (numero == null) {
            numero = 0.0;
        }
        return numero.intValue();
    }

    public static long asZeroIfNullSLong(Number numero) {
        if (numero == null) {
            numero = 0.0;
        }
        return numero.longValue();
    }

    /**
     * True only for text that contains "E+" in either case and parses as a Double once commas
     * become dots, such as "7,89E+12". A negative exponent such as "1E-3" returns false, and a
     * parse failure prints its stack trace and returns false.
     */
    public static boolean isExponentialNumber(String codigoAuxiliar) {
        if ((codigoAuxiliar == null) || (codigoAuxiliar.isEmpty())) {
            return false;
        }
        if (!codigoAuxiliar.toUpperCase().contains("E+")) {
            return false;
        }
        try {
            codigoAuxiliar = codigoAuxiliar.replaceAll(",", "\\.");
            Double.valueOf(codigoAuxiliar);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Commas become dots and BigDecimal reads the scientific form. longValue drops any fraction,
     * so "1.25E+1" gives 12. Null or empty text yields 0L, and text BigDecimal cannot parse throws
     * NumberFormatException.
     */
    public static Long convertExponentialNumberLong(String codigoAuxiliar) {
        if ((codigoAuxiliar == null) || (codigoAuxiliar.isEmpty())) {
            return 0L;
        }
        codigoAuxiliar = codigoAuxiliar.replaceAll(",", "\\.");
        return new BigDecimal(codigoAuxiliar).longValue();
    }

    public static Double convertExponentialNumberDouble(String codigoAuxiliar) {
        if ((codigoAuxiliar == null) || (codigoAuxiliar.isEmpty())) {
            return 0.0;
        }
        codigoAuxiliar = codigoAuxiliar.replaceAll(",", "\\.");
        return new BigDecimal(codigoAuxiliar).doubleValue();
    }

    /**
     * toPlainString writes the value without an exponent, so "7.89E+12" becomes "7890000000000";
     * null or empty text yields "".
     */
    public static String convertExponentialNumberStr(String codigoAuxiliar) {
        if ((codigoAuxiliar == null) || (codigoAuxiliar.isEmpty())) {
            return "";
        }
        codigoAuxiliar = codigoAuxiliar.replaceAll(",", "\\.");
        return new BigDecimal(codigoAuxiliar).toPlainString();
    }

    /**
     * Text that isExponentialNumber rejects is returned unchanged, so ordinary codes pass through
     * as given.
     */
    public static String testAndconvertExponentialNumberStr(String codigoAuxiliar) {
        if (!isExponentialNumber(codigoAuxiliar)) {
            return codigoAuxiliar;
        }
        return convertExponentialNumberStr(codigoAuxiliar);
    }

    /**
     * Counts the characters after the dot in the plain (not scientific) form of Double.toString.
     * For example, 2.5 gives "2.5" and 3 - 1 - 1 = 1. A whole number such as 3.0 also counts 1,
     * because the text keeps ".0"; one that loses its dot, such as 1.0E7, counts 0.
     */
    public static Integer countDecimalPlaces(Double number) {
        String text = BigDecimal.valueOf(Math.abs(number)).toPlainString();
        int integerPlaces = text.indexOf('.');
        return integerPlaces < 0 ? 0 : text.length() - integerPlaces - 1;
    }

    /**
     * A comma sends the text to the pt-BR money parser. Otherwise ToolString.isADoubleNumber
     * decides whether Double.valueOf is tried, and text that passes neither returns null.
     */
    public static Double stringToDouble(String value) throws ExceptionParseObject {
        if (value.contains(",")) {
            return stringMoneyToDouble(value);
        }
        if (ToolString.isADoubleNumber(value)) {
            return Double.valueOf(value);
        }
        return null;
    }

    public static Double stringMoneyToDouble(String value) throws ExceptionParseObject {
        try {
            if (value == null) {
                return 0.0;
            }
            // In the pt-BR locale the dot groups thousands and the comma marks decimals, so
            // "1.234,56" parses to 1234.56. parse reads the longest valid leading part, and text
            // with no leading number raises ParseException, wrapped as ExceptionParseObject.
            NumberFormat formatador = NumberFormat.getInstance(new Locale.Builder().setLanguage("pt").setRegion("BR").build());
            Number numero = formatador.parse(value);
            return numero.doubleValue();
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex);
        }
    }
}
