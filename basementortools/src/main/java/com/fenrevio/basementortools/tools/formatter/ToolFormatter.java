/*
 * Static helpers that turn numbers, dates, Brazilian tax registration numbers and free text into
 * display or transfer strings. Number output goes through NumberFormat or DecimalFormat. Rounding
 * goes through Commons Math Precision using the legacy BigDecimal rounding constants, and state
 * registration and CPF/CNPJ masks come from brazilutils. The text cleaners reduce input to a
 * restricted character set, and mask formatting uses Swing's MaskFormatter, which
 * ToolCodeFormatter also calls. Most failures are absorbed: rounding logs and returns its input,
 * and the registration formatters return null.
 */
package com.fenrevio.basementortools.tools.formatter;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.cleardata.ToolClearData;
import com.fenrevio.basementortools.tools.dadosextenso.ToolDadosExtenso;
import com.fenrevio.basementortools.tools.date.ToolDate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.swing.text.MaskFormatter;

import org.apache.commons.math3.util.Precision;
import org.brazilutils.br.cpfcnpj.CpfCnpj;
import org.brazilutils.br.uf.UF;
import org.brazilutils.br.uf.ie.InscricaoEstadual;
import org.brazilutils.utilities.NumberComposedMasker;

public class ToolFormatter {

    /**
     * Uses the JVM default locale, so separators depend on the machine. A null number prints as
     * zero, and casasInteiras pads with leading zeros only when positive; for example, 5 with 2
     * and 3 gives 005.00 under an English locale.
     */
    public static String formataNumero(Number numero, int casasDecimais, int casasInteiras) {
        NumberFormat n = NumberFormat.getNumberInstance();
        n.setMaximumFractionDigits(casasDecimais);
        n.setMinimumFractionDigits(casasDecimais);
        if (casasInteiras > 0) {
            n.setMinimumIntegerDigits(casasInteiras);
        }
        if (numero == null) {
            numero = 0.0;
        }
        // Going through toString keeps a Float such as 12.735f at 12.735 instead of the widened
        // binary value 12.73499...
        return n.format(Double.valueOf(numero.toString()));
    }

    /**
     * Always uses pt-BR: 1234.5 with 2 decimals gives "1.234,50". Unlike the three-argument
     * version, a null number fails at toString.
     */
    public static String formataNumero(Number numero, int casasDecimais) {
        NumberFormat n = NumberFormat.getNumberInstance(Locale.of("pt", "BR"));
        n.setMaximumFractionDigits(casasDecimais);
        n.setMinimumFractionDigits(casasDecimais);
        return n.format(Double.valueOf(numero.toString()));
    }

    /**
     * Método responsável por retornar uma data por extenso.
     */
    public static String dataPorExtenso(Date data) {
        return ToolDadosExtenso.dataPorExtenso(data);
    }

    /**
     * Método responsável por retornar uma data por extenso apenas mês.
     */
    public static String dataPorExtensoSomenteMes(Date data) {
        return ToolDadosExtenso.dataPorExtensoSomenteMes(data);
    }

    /**
     * Método responsável por retornar um numero por extenso.
     */
    public static String numeroPorExtenso(Number num) {
        return ToolDadosExtenso.numeroPorExtenso(num);
    }

    /**
     * Método responsável por retornar um numero por extenso, em reais
     */
    public static String numeroPorExtensoReais(Number num) {
        return ToolDadosExtenso.numeroPorExtensoReais(num);
    }

    /**
     * Trims only ASCII spaces from both ends. An all-space builder gives the empty string because
     * the backward scan stops at the start index.
     */
    private static String clearEspacosInicioFim(StringBuilder sb) {
        if (sb.length() > 0) {
            int i = 0;

            while (i < sb.length() && sb.charAt(i) == ' ') {
                i++;
            }
            int inicio = i;

            i = sb.length() - 1;
            while (i >= inicio && sb.charAt(i) == ' ') {
                i--;
            }

            return sb.substring(inicio, i + 1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Output uses English symbols with no grouping separator and at most 15 integer digits; for
     * example, 1234.5f with 3 decimals gives "1234.500".
     */
    public static String formatarNumero(Locale locale, Float num, int decimalSize) {
        DecimalFormat form = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        form.applyLocalizedPattern("###0.00");
        form.setMaximumFractionDigits(decimalSize);
        form.setMinimumFractionDigits(decimalSize);
        form.setMaximumIntegerDigits(15);
        return form.format(Double.valueOf(num.toString()));
    }

    public static String formatarNumero(Number num, int decimalSize) {
        DecimalFormat form = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        form.applyLocalizedPattern("###0.00");
        form.setMaximumFractionDigits(decimalSize);
        form.setMinimumFractionDigits(decimalSize);
        form.setMaximumIntegerDigits(15);
        return form.format(Double.valueOf(num.toString()));
    }

    /**
     * Null gives 0. Otherwise the Float passes through its string form to the Double overload and
     * is narrowed back. Flooring goes toward negative infinity, so 12.739 to 2 places gives 12.73
     * while -1.231 gives -1.24.
     */
    public static Float truncarValor(Float valor, int decimalSize) {
        if (valor == null) {
            return 0f;
        }
        return arrredondarNumero(Double.valueOf(valor.toString()), decimalSize, BigDecimal.ROUND_FLOOR).floatValue();
    }

    public static Double truncarValor(Double valor, int decimalSize) {
        if (valor == null) {
            return 0d;
        }
        return arrredondarNumero(valor, decimalSize, BigDecimal.ROUND_FLOOR);
    }

    /**
     * Prints each rounding mode's result for 12.735f and 12.745f through the Float overload, to
     * compare the modes side by side.
     */
    public static void main(String[] args) {
        float nr = 12.735f;
        System.out.println("Celling" + arrredondarNumero(nr, 2, BigDecimal.ROUND_CEILING));
        System.out.println("Down" + arrredondarNumero(nr, 2, BigDecimal.ROUND_DOWN));
        System.out.println("Floor: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_FLOOR));
        System.out.println("half down: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_HALF_DOWN));
        System.out.println("Even: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_HALF_EVEN));
        System.out.println("half UP: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_HALF_UP));
        System.out.println("UP: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_UP));

        nr = 12.745f;
        System.out.println("Celling" + arrredondarNumero(nr, 2, BigDecimal.ROUND_CEILING));
        System.out.println("Down" + arrredondarNumero(nr, 2, BigDecimal.ROUND_DOWN));
        System.out.println("Floor: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_FLOOR));
        System.out.println("half down: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_HALF_DOWN));
        System.out.println("Even: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_HALF_EVEN));
        System.out.println("half UP: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_HALF_UP));
        System.out.println("UP: " + arrredondarNumero(nr, 2, BigDecimal.ROUND_UP));
    }

    /**
     * HALF_EVEN rounds a tie to the even neighbour. Null gives 0, and on any error the stack trace
     * is printed and the input is returned unrounded.
     */
    public static float arrredondarNumero(Float numero, int casasDec) {
        try {
            if (numero == null) {
                return 0f;
            }
            return Precision.round(numero.floatValue(), casasDec, RoundingMode.HALF_EVEN.ordinal());
        } catch (Throwable t) {
            t.printStackTrace();
            return numero;
        }
    }

    /**
     * Null, infinite and NaN input give 0; on failure the number, scale and mode are also logged.
     */
    public static float arrredondarNumero(Float numero, int casasDec, int mode) {
        try {
            if (numero == null || numero.isInfinite() || numero.isNaN()) {
                return 0f;
            }
            // RoundingMode.valueOf(mode).ordinal() gives back the same legacy constant, because
            // RoundingMode's ordinals follow the BigDecimal ROUND_ values. An out-of-range mode
            // makes valueOf throw, which ends in the catch block.
            return Precision.round(numero.floatValue(), casasDec, RoundingMode.valueOf(mode).ordinal());
        } catch (Throwable t) {
            t.printStackTrace();
            TLogger.get(ToolFormatter.class).error("erro ao converter o numero " + numero + " casas decimais: " + casasDec + " modo: " + mode);
            return numero;
        }
    }

    public static Double arrredondarNumero(Double numero, int casasDec, int mode) {
        try {
            if (numero == null || numero.isInfinite() || numero.isNaN()) {
                return 0d;
            }
            return Precision.round(numero, casasDec, RoundingMode.valueOf(mode).ordinal());
        } catch (Throwable t) {
            t.printStackTrace();
            TLogger.get(ToolFormatter.class).error("erro ao converter o numero " + numero + " casas decimais: " + casasDec + " modo: " + mode);
            return numero;
        }
    }

    public static BigDecimal arrredondarNumeroBigDecimal(Double numero, int casasDec) {
        return arrredondarNumeroBigDecimal(numero, casasDec, BigDecimal.ROUND_HALF_EVEN);
    }

    public static BigDecimal arrredondarNumeroBigDecimal(Double numero, int casasDec, int mode) {
        try {
            if (numero == null || numero.isInfinite() || numero.isNaN()) {
                return BigDecimal.valueOf(0.0);
            }

            // UNNECESSARY is swapped for HALF_UP, so a value that needs rounding is rounded
            // instead of failing.
            if (RoundingMode.valueOf(mode) == RoundingMode.UNNECESSARY) {
                mode = BigDecimal.ROUND_HALF_UP;
            }

            Double ret = Precision.round(numero, casasDec, RoundingMode.valueOf(mode).ordinal());

            // The BigDecimal is built from the double's string, so its scale follows the printed
            // digits rather than casasDec: 2.0 with 2 places gives 2.0 with scale 1.
            return new BigDecimal(ret.toString());
        } catch (Throwable t) {
            t.printStackTrace();
            TLogger.get(ToolFormatter.class).error("erro ao converter o numero " + numero + " casas decimais: " + casasDec + " modo: " + mode);
            return BigDecimal.valueOf(numero);
        }
    }

    /**
     * Same as the Float HALF_EVEN version, but infinite and NaN also map to 0 and failures are
     * logged.
     */
    public static Double arrredondarNumero(Double numero, int casasDec) {
        try {
            if (numero == null || numero.isInfinite() || numero.isNaN()) {
                return 0d;
            }

            return Precision.round(numero, casasDec, RoundingMode.HALF_EVEN.ordinal());
        } catch (Throwable t) {
            t.printStackTrace();
            TLogger.get(ToolFormatter.class).error("erro ao converter o numero " + numero + " casas decimais: " + casasDec);
            return numero;
        }
    }

    /**
     * Needs at least five characters. The state abbreviation must name a UF constant; an unknown
     * or null one, like any other exception, gives null. That state's registration mask is applied
     * to the ToolClearData.refina form of the number.
     */
    public static String formatIE(String ufChega, String ieChega) {
        try {
            if (ieChega == null || ieChega.length() < 5) {
                return null;
            }
            UF uf = UF.valueOf(ufChega);
            InscricaoEstadual ie = uf.getInscricaoEstadual();

            return NumberComposedMasker.applyMask(ToolClearData.refina(ieChega), ie.getMask());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * At least eleven characters are needed, the length of a CPF. Shorter input, null input or
     * anything CpfCnpj rejects returns null.
     */
    public static String formatCNPJCPF(String cadastro) {
        try {
            if (cadastro.length() <= 10) {
                return null;
            }
            CpfCnpj c = new CpfCnpj(cadastro);

            return NumberComposedMasker.applyMask(ToolClearData.refina(cadastro), c.getMask());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pads with zeros up to num characters, on the left when completaLado is true, and returns
     * longer values unchanged. For example, ("7", 3, true) gives "007" and ("12", 5, false) gives
     * "12000".
     */
    public static String completaZeros(String value, int num, boolean completaLado) {
        String zeros = "";
        for (int i = 0; i < num - value.length(); i++) {
            zeros = zeros + "0";
        }
        if (completaLado) {
            return zeros + value;
        } else {
            return value + zeros;
        }
    }

    public static String completaZerosDireita(String value, int num) {
        if (value != null) {
            return completaZeros(value, num, false);
        }
        return null;
    }

    public static String completaZerosEsquerda(String value, int num) {
        if (value != null) {
            return completaZeros(value, num, true);
        }
        return null;
    }

    /**
     * Keeps ASCII digits and letters, the characters ( ) * + , - . / : ; = @ _ and code point 183.
     * It maps common Latin-1 accented vowels and Ç/ç to plain letters and turns every other
     * character into a space. Runs of such spaces collapse to one, leading ones are dropped
     * because lastChar starts as a space, and the result is trimmed. Null gives the empty string.
     */
    public static String clearStringXml(String toClear) {
        if (toClear == null) {
            return "";
        }
        char[] c = toClear.toCharArray();
        StringBuilder sb = new StringBuilder();

        char lastChar = ' ';
        for (char caractere : c) {

            int ch = caractere;
            if (ch >= 40 && ch <= 59) {
                sb.append(caractere);
            } else if (ch == 61) {
                sb.append(caractere);
            } else if (ch >= 64 && ch <= 90) {
                sb.append(caractere);
            } else if (ch == 95) {
                sb.append(caractere);
            } else if (ch >= 97 && ch <= 122) {
                sb.append(caractere);
            } else if (ch == 183 && ch <= 184) {
                sb.append(caractere);
            } else if (ch == 199) {
                sb.append('C');
            } else if (ch == 231) {
                sb.append('c');
            } else if (ch >= 192 && ch <= 197) {
                sb.append('A');
            } else if (ch >= 201 && ch <= 203) {
                sb.append('E');
            } else if (ch >= 204 && ch <= 207) {
                sb.append('I');
            } else if (ch >= 210 && ch <= 214) {
                sb.append('O');
            } else if (ch >= 217 && ch <= 220) {
                sb.append('U');
            } else if (ch >= 224 && ch <= 228) {
                sb.append('a');
            } else if (ch >= 232 && ch <= 235) {
                sb.append('e');
            } else if (ch >= 236 && ch <= 239) {
                sb.append('i');
            } else if (ch >= 242 && ch <= 246) {
                sb.append('o');
            } else if (ch >= 249 && ch <= 252) {
                sb.append('u');
            } else {
                // lastChar is a space only after an unmapped character, so a second one in a row
                // adds nothing. For example, "  São   Paulo!" becomes "Sao Paulo " and is then
                // trimmed to "Sao Paulo".
                caractere = ' ';
                if (lastChar != ' ') {
                    sb.append(caractere);
                }
            }
            if (lastChar != caractere) {
                lastChar = caractere;
            }
        }

        return clearEspacosInicioFim(sb);

    }

    /**
     * Keeps only ASCII digits, in order; for example, "12.345-6" gives "123456". Null gives the
     * empty string.
     */
    public static String clearStringNumberXml(String toClear) {
        if (toClear == null) {
            return "";
        }
        char[] c = toClear.toCharArray();
        StringBuilder sb = new StringBuilder();

        for (char caractere : c) {

            int ch = caractere;
            if (ch >= 48 && ch <= 57) {
                sb.append(caractere);
            }
        }

        return sb.toString();

    }

    /**
     * Floats and Doubles print in pt-BR with two decimals, and java.util.Date and subclasses such
     * as java.sql.Date go to ToolDate.dateToStr. Everything else, BigDecimal included, uses
     * toString, and null gives the empty string.
     */
    public static String format(Object value) {
        if (value == null) {
            return "";
        } else if ((value instanceof Double) || (value instanceof Float)) {
            return formataNumero(Double.valueOf(((Number) value).doubleValue()), 2);
        } else if (value instanceof Date || value instanceof java.sql.Date) {
            return ToolDate.dateToStr((Date) value);
        } else {
            return value.toString();
        }
    }

    /**
     * Parses pt-BR numbers such as "1.234,56" into 1234.56, and null gives 0. Parsing stops at the
     * first character that does not fit, so trailing text is ignored. Text that does not start
     * with a number, such as "R$ 1,00", raises ExceptionParseObject.
     */
    public static Double stringMoneyToDouble(String value) throws ExceptionParseObject {
        try {
            if (value == null) {
                return 0d;
            }
            NumberFormat formatador = NumberFormat.getInstance(new Locale.Builder().setLanguage("pt").setRegion("BR").build());

            Number numero = formatador.parse(value);
            return numero.doubleValue();
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex, new Object[]{});
        }
    }

    /**
     * In MaskFormatter masks '#' stands for a digit and other characters such as '.' are literals.
     * Since the input is not expected to contain the literals, "##.###" with "12345" gives
     * "12.345". A character the mask refuses raises ExceptionParseObject carrying the mask.
     */
    public static String format(String mask, String input) throws ExceptionParseObject {
        try {
            MaskFormatter formatter = new MaskFormatter(mask);
            formatter.setValueContainsLiteralCharacters(false);
            return formatter.valueToString(input);
        } catch (ParseException ex) {
            throw new ExceptionParseObject(ex, new Object[]{mask});
        }
    }
}
