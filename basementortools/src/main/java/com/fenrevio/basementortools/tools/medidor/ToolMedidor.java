/*
 * Arithmetic for counters that wrap around. calculaDiferenca measures the advance from a start
 * value to an end value and treats a smaller end value as a wrap past an all-nines ceiling.
 * ajustaMedicao rebuilds a reading's leading digit from the previous reading when the two digit
 * counts differ. Both methods are static and share no state.
 */
package com.fenrevio.basementortools.tools.medidor;

import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.string.ToolString;

public class ToolMedidor {

    /**
     * Both arguments are unboxed, so a null argument throws NullPointerException. For start 9990
     * and end 10, the ceiling is 9999, so the wrap part is 9999 + 1 - 9990 = 10. The start is then
     * reset to 0, and the result is 10 + (10 - 0) = 20.
     */
    public static long calculaDiferenca(Long vlrInicial, Long vlrFinal) {
        long dif = 0;
        if (vlrFinal < vlrInicial) {
            String number = String.valueOf(vlrInicial);
            int nrCasas = number.length();
            // The ceiling has as many digits as the start value, all 9s.
            String max = ToolString.completaCaracter("", "9", nrCasas, false);
            dif = Long.valueOf(max) + 1 - vlrInicial;
            // The start is reset so that the shared addition below counts only from zero up to the
            // end value.
            vlrInicial = 0L;
        }
        dif += vlrFinal - vlrInicial;
        return dif;
    }

    /**
     * The reading comes back unchanged when either digit count is null, zero or equal to the
     * other, or when either reading is null. Only the integer parts are rebuilt, and the fraction
     * of the new reading is added back at the end.
     */
    public static Double ajustaMedicao(Double vlrMedicao, Double vlrUltMedicao, Short nrCasas, Short nrCasasSuportada) {
        if (nrCasas == null ||
                nrCasasSuportada == null ||
                nrCasas.equals(nrCasasSuportada) ||
                nrCasas == 0 ||
                nrCasasSuportada == 0) {
            return vlrMedicao;
        } else {
            if (vlrMedicao != null && vlrUltMedicao != null) {
                String vlrUltMedicaoS = ToolFormatter.completaZerosEsquerda(String.valueOf(vlrUltMedicao.longValue()), nrCasas);
                String vlrMedicaoS = ToolFormatter.completaZerosEsquerda(String.valueOf(vlrMedicao.longValue()), nrCasasSuportada);

                // When the previous reading's integer part fits in nrCasas digits and the new
                // reading is larger, no adjustment is needed.
                if (String.valueOf(vlrUltMedicao.longValue()).length() <= nrCasas && vlrMedicao > vlrUltMedicao) {
                    return vlrMedicao;
                } else {
                    // The leading character of the formatted previous reading is placed in front
                    // of the formatted new reading, restoring the digit that the shorter form
                    // lacks.
                    String tempChar = vlrUltMedicaoS.substring(0, 1);
                    vlrMedicaoS = tempChar + vlrMedicaoS;
                    Long reaj;
                    Long reaj1 = Long.valueOf(vlrMedicaoS);
                    // The rebuilt value is kept only if it does not go below the previous reading.
                    // Otherwise the leading digit is raised by one, which models a carry into that
                    // digit.
                    if (reaj1 >= vlrUltMedicao.longValue()) {
                        reaj = reaj1;
                    } else if (!tempChar.equals("9")) {
                        tempChar = String.valueOf(Integer.valueOf(tempChar) + 1);
                        vlrMedicaoS = tempChar + ToolFormatter.completaZeros(String.valueOf(vlrMedicao.longValue()), nrCasasSuportada, true);
                        reaj = Long.valueOf(vlrMedicaoS);
                    } else {
                        // A leading 9 cannot be raised by one, so the plain integer part of the
                        // new reading is used.
                        reaj = vlrMedicao.longValue();
                    }
                    // The fraction of the new reading, its value minus its integer part, is added
                    // back to the rebuilt integer.
                    return reaj + (vlrMedicao - vlrMedicao.longValue());
                }

            } else {
                return vlrMedicao;
            }
        }
    }
}
