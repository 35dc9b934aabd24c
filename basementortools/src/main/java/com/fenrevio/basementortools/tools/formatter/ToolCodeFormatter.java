/*
 * Builds hierarchical codes for a new record from its parent's code and the highest existing
 * sibling code or sequence. The first getCodigo joins plain sequence numbers with dots. The second
 * fills a digit mask: it increments the segment of the new level, zero-fills the rest and formats
 * the result through ToolFormatter.format.
 */
package com.fenrevio.basementortools.tools.formatter;

import com.fenrevio.basementorexceptions.exceptions.impl.parse.ExceptionParseObject;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.string.ToolString;

public class ToolCodeFormatter {

    public record CodeResult(String codigo, int sequencia, int nivel) {
    }

    /**
     * With no parent code the result is a root at level 1 with sequence maxSeq + 1, so a null
     * maxSeq gives "1". With a parent, nivelPai is unboxed and must not be null; parent "1.2",
     * maxSeq 3 and nivelPai 2 give ("1.2.4", 4, 3).
     */
    public static CodeResult getCodigo(String codigoProcPai, Integer maxSeq, Integer nivelPai) throws ExceptionParseObject {

        int sequencia = 1;
        int nivel = 1;

        if (maxSeq == null) {
            maxSeq = 0;
        }
        if (!ToolMethods.isStrWithData(codigoProcPai)) { // caso igual null cria o primeiro registro
            if (maxSeq != null) {
                sequencia = maxSeq + 1;
            }
        } else {

            nivel = nivelPai + 1;

            sequencia = maxSeq + 1;
        }

        String codigo;

        if (!ToolMethods.isStrWithData(codigoProcPai)) { // caso igual null cria o primeiro registro
            codigo = String.valueOf(sequencia);
        } else {
            codigo = codigoProcPai + "." + sequencia;
        }

        return new CodeResult(codigo, sequencia, nivel);

    }

    public record CodeFormatterResult(String codigo, String codigoFormatado, int nivel) {
    }

    public static CodeFormatterResult getCodigo(String mascaraPadrao, String codigoProcPai, String codigoProcMax, short nivelPai) throws ExceptionParseObject {
        if (!ToolMethods.isStrWithData(mascaraPadrao)) {
            return null;
        }

        // '#' becomes '0' so each mask segment gives both the width of its level and a zero start
        // value; null is returned above when no mask is given.
        String mascara = mascaraPadrao.replace("#", "0");
        String mascaraSemPontos = mascara.replace(".","");
        String[] mascaraLevels = ToolString.splitString(mascara);

        if (!ToolMethods.isStrWithData(codigoProcPai)) { // caso primeiro nivel!

            String nivelAtual = mascaraLevels[0];

            if (ToolMethods.isStrWithData(codigoProcMax)) {
                // Example: a two-wide first segment and codigoProcMax "0300000" give "03", then 4,
                // then "04", then "0400000" for a seven-digit mask. A value of 99 + 1 would keep
                // all three digits, since the padding never truncates.
                nivelAtual = codigoProcMax.substring(0, nivelAtual.length());
            }

            int valorNivel = Integer.parseInt(nivelAtual) + 1;

            String novoNivel = ToolFormatter.completaZerosEsquerda(String.valueOf(valorNivel), nivelAtual.length());

            novoNivel = ToolFormatter.completaZerosDireita(novoNivel, mascaraSemPontos.length());

            return new CodeFormatterResult(novoNivel, ToolFormatter.format(mascaraPadrao, novoNivel), 1);

        } else { // Encontra Proximo codigo!!

            // Segments before index nivelPai are copied as the prefix and the segment at nivelPai
            // is incremented, so the returned level is nivelPai + 1. Segments 01, 02, 00 with
            // nivelPai 2 give prefix 0102 and code 010201 before right padding.
            String[] codigoPaiLevels = ToolString.splitString(codigoProcPai);

            StringBuilder prefixo = new StringBuilder();

            for (int i = 0; i < nivelPai; i++) {
                prefixo.append(codigoPaiLevels[i]);
            }

            int nivelAtualIndex = nivelPai;
            String nivelAtual = codigoPaiLevels[nivelAtualIndex];

            if (ToolMethods.isStrWithData(codigoProcMax)) {
                // The characters of codigoProcMax at this level's offset, as wide as the parent's
                // segment at this level.
                nivelAtual = codigoProcMax.substring(prefixo.length(), prefixo.length() + nivelAtual.length());
            }

            nivelAtualIndex = nivelAtualIndex + 1;

            int valorNivel = Integer.parseInt(nivelAtual) + 1;

            String novoNivel = ToolFormatter.completaZerosEsquerda(String.valueOf(valorNivel), nivelAtual.length());

            String codigoFinal = prefixo + novoNivel;

            codigoFinal = ToolFormatter.completaZerosDireita(codigoFinal, mascaraSemPontos.length());

            return new CodeFormatterResult(codigoFinal, ToolFormatter.format(mascaraPadrao, codigoFinal), nivelAtualIndex);
        }

    }

}
