/*
 * Holds the outcome of an expression evaluation: the evaluator, one of its formulas, the numeric
 * result, and an ordered list of keyed tokens. addToken treats that list like a map keyed by token
 * key: a repeated key updates the existing token's value, and a new key appends a token. Because
 * DTOToken is an inner, non-static class, tokens are created from a result instance.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes.model;

import com.fenrevio.basementortools.tools.avaliadorexpressoes.constants.EnumConstAvaliacaoExpTpToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class DTOResultCalcExpressoes {

    @Data
    public class DTOToken {

        @Getter
        @Setter
        private String chave, observacao;
        @Getter
        @Setter
        private Double valor;
        @Getter
        @Setter
        private EnumConstAvaliacaoExpTpToken tipo;
    }

    @Getter
    @Setter
    private DTOAvaliadorExpressoes avaliadorExpressoes;

    @Getter
    @Setter
    private DTOAvaliadorExpressoes.DTOFormula avaliadorExpressoesForm;

    @Getter
    @Setter
    private Double resultado;

    @Getter
    @Setter
    private List<DTOToken> preExpressoes = new LinkedList<>();

    public DTOResultCalcExpressoes(Double resultado) {
        this.resultado = resultado;
    }

    public DTOResultCalcExpressoes(DTOAvaliadorExpressoes avaliadorExpressoes, DTOAvaliadorExpressoes.DTOFormula avaliadorExpressoesForm, Double resultado) {
        this.avaliadorExpressoes = avaliadorExpressoes;
        this.avaliadorExpressoesForm = avaliadorExpressoesForm;
        this.resultado = resultado;
    }

    /**
     * Starts the result at 0.0, so callers that never set a result read zero rather than null.
     */
    public DTOResultCalcExpressoes(DTOAvaliadorExpressoes avaliador) {
        this(0.0);
        this.avaliadorExpressoes = avaliador;
    }

    public void addToken(String chave, Number value, EnumConstAvaliacaoExpTpToken tipo) {
        // Takes the first token with the same key, so with the list only filled here each key
        // appears at most once.
        Optional<DTOToken> found = this.preExpressoes.stream().filter(i -> i.getChave().equals(chave)).findFirst();
        DTOToken to = null;
        if (found.isPresent()) {
            to = found.get();
        }
        // The type is assigned only when the token is created, so re-adding an existing key with
        // another type keeps the first type.
        if (to == null) {
            to = new DTOToken();
            to.setTipo(tipo);
            preExpressoes.add(to);
        }
        to.setChave(chave);
        // The value must be non-null; any Number, such as an Integer 3, is stored as the double
        // 3.0.
        to.setValor(value.doubleValue());
    }
}
