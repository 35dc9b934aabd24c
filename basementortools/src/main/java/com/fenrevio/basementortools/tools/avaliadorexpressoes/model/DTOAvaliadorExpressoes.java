/*
 * Carries one expression evaluator's setup as plain data: an id and a description, plus lists of
 * formulas, pre-formulas, named constants and variable-table entries. Lombok's @Data generates
 * accessors, equals, hashCode and toString for the outer class and for each nested class. Every
 * list starts as an empty LinkedList, so a fresh instance yields empty lists rather than null
 * until a setter replaces one.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes.model;

import com.fenrevio.basementortools.tools.avaliadorexpressoes.constants.EnumConstReflection;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.constants.EnumConstTipoAvaliador;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class DTOAvaliadorExpressoes {

    private Long identificador;
    private String descricao;
    private List<DTOFormula> formulas = new LinkedList<>();
    private List<DTOPreFormula> preFormulas = new LinkedList<>();
    private List<DTOExpressoesConstants> constVariaveis = new LinkedList<>();
    private List<DTOTabelaVariaveis> tabelaVariaveis = new LinkedList<>();

    @Data
    public static class DTOTabelaVariaveis {

        private String descricao;
        private String chave;
        private String clazz;
        /**
         * Holds the enum rather than its code, so the 0/1 value is stored as NAO_USAR_REFLECTION
         * or USAR_REFLECTION.
         */
        private EnumConstReflection usarReflection;
        private String token;
    }

    @Data
    public static class DTOPreFormula {

        private String chave;
        private String formula;
        private String observacao;
    }

    @Data
    public static class DTOFormula {

        private Long identificador;
        private String condicao;
        private String formula;
        private Short ativo;
    }

    @Data
    public static class DTOExpressoesConstants {
        private String nome;
        private EnumConstTipoAvaliador tipo;
        private Double valor;
        private String clazz;
        private String descClazz;
        private String field;
        private String descField;
    }
}
