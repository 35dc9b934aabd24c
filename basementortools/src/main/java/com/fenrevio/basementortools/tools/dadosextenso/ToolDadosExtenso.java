/*
 * Writes dates with pt-BR SimpleDateFormat patterns, and numbers through inteiro, which splits a
 * whole number into three-digit groups and names each with centena and an ESCALAS word.
 * numeroPorExtensoReais rounds to centavos and spells reais and centavos apart, with the sign
 * placed once in front.
 */
package com.fenrevio.basementortools.tools.dadosextenso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates, numbers and amounts in reais written out in Portuguese.
 */
public class ToolDadosExtenso {

    private static final Locale PT_BR = Locale.of("pt", "BR");
    private static final String[] UNIDADES = {"zero", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove",
        "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos",
        "setecentos", "oitocentos", "novecentos"};
    /**
     * Scale names by group position, singular then plural; inteiro indexes this by group, so it
     * covers absolute values below 10^15.
     */
    private static final String[][] ESCALAS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"}, {"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

    /**
     * E.g. "5 de março de 2024"; null for a null date.
     */
    public static String dataPorExtenso(Date data) {
        return data == null ? null : new SimpleDateFormat("d 'de' MMMM 'de' yyyy", PT_BR).format(data);
    }

    /**
     * The month alone, e.g. "março"; null for a null date.
     */
    public static String dataPorExtensoSomenteMes(Date data) {
        return data == null ? null : new SimpleDateFormat("MMMM", PT_BR).format(data);
    }

    /**
     * The whole part of the number in words, e.g. 1200 gives "mil e duzentos"; null for null.
     */
    public static String numeroPorExtenso(Number num) {
        if (num == null) {
            return null;
        }
        // DOWN truncates toward zero: 2.9 gives "dois".
        return inteiro(new BigDecimal(num.toString()).setScale(0, RoundingMode.DOWN).longValue());
    }

    /**
     * The amount in reais and centavos, e.g. 1.5 gives "um real e cinquenta centavos"; null for null.
     */
    public static String numeroPorExtensoReais(Number num) {
        if (num == null) {
            return null;
        }
        // Rounding works on the decimal text, so 1.005 becomes 1.01.
        BigDecimal valor = new BigDecimal(num.toString()).setScale(2, RoundingMode.HALF_UP);
        String sinal = valor.signum() < 0 ? "menos " : "";
        valor = valor.abs();
        long reais = valor.longValue();
        // The fraction is moved two places right: 12.34 gives 0.34, then 34.
        int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (reais > 0) {
            sb.append(inteiro(reais));
            // "um milhão de reais", "dois mil reais"
            sb.append(reais % 1_000_000 == 0 ? " de" : "").append(reais == 1 ? " real" : " reais");
        }
        // 2.01 gives "dois reais e um centavo"; 0.01 alone gives "um centavo".
        if (centavos > 0) {
            sb.append(reais > 0 ? " e " : "").append(inteiro(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        // A value that rounds to 0.00, such as 0.004, gives "zero reais" with no sign.
        return sb.length() == 0 ? "zero reais" : sinal + sb;
    }

    /**
     * Groups are collected lowest first (1200 gives [200, 1]) and written from the highest down,
     * skipping zero groups.
     */
    private static String inteiro(long n) {
        if (n == 0) {
            return UNIDADES[0];
        }
        String sinal = n < 0 ? "menos " : "";
        n = Math.abs(n);
        List<Integer> grupos = new ArrayList<>();
        for (; n > 0; n /= 1000) {
            grupos.add((int) (n % 1000));
        }
        int ultimo = 0;
        // ultimo is the lowest nonzero group, which exists because n is nonzero; for 1000 the
        // groups [0, 1] give ultimo 1.
        while (grupos.get(ultimo) == 0) {
            ultimo++;
        }
        StringBuilder sb = new StringBuilder(sinal);
        for (int escala = grupos.size() - 1; escala >= ultimo; escala--) {
            int grupo = grupos.get(escala);
            if (grupo == 0) {
                continue;
            }
            // Comparing with sinal's length keeps a leading "menos " from counting as a written
            // group.
            if (sb.length() > sinal.length()) {
                // "mil e duzentos", "mil e um", but "mil trezentos e cinquenta"
                sb.append(escala == ultimo && (grupo < 100 || grupo % 100 == 0) ? " e " : " ");
            }
            // "mil", not "um mil"
            String texto = escala == 1 && grupo == 1 ? "" : centena(grupo);
            // A group of 1 takes the singular, as in "um milhão"; other groups take the plural.
            String nome = ESCALAS[escala][grupo == 1 ? 0 : 1];
            // No space is added when the text is empty (the bare "mil") or when the scale name is
            // empty (the units group).
            sb.append(texto).append(texto.isEmpty() || nome.isEmpty() ? "" : " ").append(nome);
        }
        return sb.toString();
    }

    /**
     * Spells 1 to 999, joining hundreds, tens and units with " e ": 345 gives "trezentos e
     * quarenta e cinco".
     */
    private static String centena(int n) {
        if (n == 100) {
            return "cem";
        }
        StringBuilder sb = new StringBuilder();
        if (n >= 100) {
            sb.append(CENTENAS[n / 100]);
            n %= 100;
            if (n > 0) {
                sb.append(" e ");
            }
        }
        if (n >= 20) {
            sb.append(DEZENAS[n / 10]);
            if (n % 10 > 0) {
                sb.append(" e ").append(UNIDADES[n % 10]);
            }
        } else if (n > 0) {
            sb.append(UNIDADES[n]);
        }
        return sb.toString();
    }
}
