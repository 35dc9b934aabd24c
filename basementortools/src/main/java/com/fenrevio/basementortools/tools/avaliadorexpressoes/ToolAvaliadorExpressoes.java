/*
 * Evaluates a set of conditional formulas against a map of input values. Pre-formulas run first
 * and write their results back into that map under their keys, so later expressions can reference
 * them. The condition of each active formula is evaluated in turn. The first formula whose
 * condition yields exactly 1 has its own formula evaluated, and that value and formula are stored
 * in the result. Tokens are resolved by `putValues` through a fixed order of sources: listener,
 * values map, constants, variable table, then reflection over objects in the map.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes;

import com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes.EnumExceptAvaliadorExpressoes;
import com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes.ExceptionAvaliadorExpressoes;
import com.fenrevio.basementorexceptions.exceptions.impl.jepparser.ExceptionJEPParser;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.constants.EnumConstantsSimNao;
import com.fenrevio.basementortools.model.string.StringToken;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.constants.EnumConstAvaliacaoExpTpToken;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.constants.EnumConstReflection;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.constants.EnumConstTipoAvaliador;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes.DTOExpressoesConstants;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes.DTOFormula;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes.DTOPreFormula;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes.DTOTabelaVariaveis;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOResultCalcExpressoes;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import static com.fenrevio.basementortools.tools.jep.ToolJepExpressionParser.evaluate;
import static com.fenrevio.basementortools.tools.methods.ToolMethods.isEquals;
import static com.fenrevio.basementortools.tools.reflections.ToolReflections.getFieldValueFromGetMethod;
import static com.fenrevio.basementortools.tools.string.ToolString.getReplaceTokens;

/**
 * Holds no state of its own, but the values map passed to any public method is modified when
 * pre-formulas exist.
 */
public class ToolAvaliadorExpressoes {

    /**
     * Throws when no condition holds and uses no listener. The next two overloads fix one of those
     * choices each.
     */
    public static DTOResultCalcExpressoes processAndValidateValue(DTOAvaliadorExpressoes avaliador, Map<String, Object> values) throws ExceptionAvaliadorExpressoes {
        return processAndValidateValue(avaliador, values, true, null);
    }

    public static DTOResultCalcExpressoes processAndValidateValue(DTOAvaliadorExpressoes avaliador, Map<String, Object> values, boolean throwExCaseNotFound) throws ExceptionAvaliadorExpressoes {
        return processAndValidateValue(avaliador, values, throwExCaseNotFound, null);
    }

    public static DTOResultCalcExpressoes processAndValidateValue(DTOAvaliadorExpressoes avaliador, Map<String, Object> values, ListenerAvaliadorExpressoes listener) throws ExceptionAvaliadorExpressoes {
        return processAndValidateValue(avaliador, values, true, listener);
    }

    /**
     * Scans formulas in list order and returns on the first active one whose condition holds. If
     * none matches, it either throws or returns the result without setting a formula or resultado.
     */
    public static DTOResultCalcExpressoes processAndValidateValue(DTOAvaliadorExpressoes avaliador, Map<String, Object> values, boolean throwExCaseNotFound, ListenerAvaliadorExpressoes listener) throws ExceptionAvaliadorExpressoes {
        DTOResultCalcExpressoes result = new DTOResultCalcExpressoes(avaliador);
        Set<StringToken> allTokens = new HashSet<>();
        // Must run before the formulas, because pre-formula results are put into values and
        // condition tokens may name them.
        setAndAddTokesPreFormulas(avaliador, values, listener, result);
        for (DTOFormula formula : avaliador.getFormulas()) {
            // Formulas whose ativo differs from the SIM value are skipped entirely, so their
            // tokens never reach allTokens.
            if (isEquals(formula.getAtivo(), Short.valueOf(EnumConstantsSimNao.SIM.getValue()))) {
                Double d = 0d;
                List<StringToken> tokens = new ArrayList<>();
                try {
                    // The token objects returned here are filled in place by `putValues`. Their
                    // text and value then form the map that `avaliarExpressao` hands to the
                    // parser.
                    tokens = getReplaceTokens(formula.getCondicao());
                    // Added before resolution, but the same objects later carry their resolved
                    // valor, so the not-found message shows values rather than blanks.
                    allTokens.addAll(tokens);
                    putValues(tokens, avaliador, values, listener, result);
                    d = avaliarExpressao(formula.getCondicao(), tokens);
                } catch (ExceptionJEPParser ex) {
                    throw new ExceptionAvaliadorExpressoes(ex, formula.getCondicao(), avaliador.getDescricao(), ex.getMessage());
                }
                System.out.println("Regra " + avaliador.getDescricao() + "\n\n Formula: " + formula + ". \nTokens: " + Arrays.toString(tokens.toArray()));
                // A condition counts as true only when it evaluates to exactly 1.0. A result of
                // 0.5 or 2 is treated as false, and the loop moves on to the next formula.
                if (d == 1) {
                    try {
                        // The formula body is tokenized and resolved separately from the
                        // condition. A key used in both is looked up again and recorded in the
                        // result a second time.
                        tokens = getReplaceTokens(formula.getFormula());
                        allTokens.addAll(tokens);
                        putValues(tokens, avaliador, values, listener, result);
                        d = avaliarExpressao(formula.getFormula(), tokens);
                        result.setAvaliadorExpressoesForm(formula);
                        result.setResultado(d);
                        return result;
                    } catch (ExceptionJEPParser ex) {
                        throw new ExceptionAvaliadorExpressoes(ex, formula.getCondicao(), avaliador.getDescricao(), ex.getMessage());
                    }
                }
            }
        }

        // Example: identifier 7, description R and tokens a=2 and b=3 give the message "7-R:
        // a=2;b=3;". Pair order follows HashSet iteration, not formula order.
        if (throwExCaseNotFound) {
            StringBuilder sb = new StringBuilder();
            sb.append(avaliador.getIdentificador()).append("-").append(avaliador.getDescricao());
            sb.append(": ");
            allTokens.forEach(allToken ->
                    sb.append(allToken.getChave()).append("=")
                            .append(allToken.getValor()).append(";")
            );
            throw new ExceptionAvaliadorExpressoes(EnumExceptAvaliadorExpressoes.NENHUMA_COND_ENCONTRADA_EXPRESSOES, sb.toString());
        }
        return result;
    }

    /**
     * Resolves each token, taking the first source that matches, and sets its valor in place.
     * Every source except the listener also records the token in result with a type tag. The first
     * token that no source resolves raises `TOKEN_DEF_FORMULACAO_NAO_ENCONTRADO`.
     */
    private static void putValues(List<StringToken> tokens, DTOAvaliadorExpressoes avaliador, Map<String, Object> values, ListenerAvaliadorExpressoes listener, DTOResultCalcExpressoes result) throws ExceptionAvaliadorExpressoes {
        for (StringToken token : tokens) {
            boolean achou = false;
            // A listener that claims a key wins over every other source, and its value is not
            // added to result.
            if ((listener != null && listener.isAvailable(token.getChave()))) {
                token.setValor(String.valueOf(listener.processVar(token.getChave(), token.getOtherValues(), values)));
                achou = true;
            } else {
                // A key mapped to null still counts as found and sets the token text to "null". A
                // non-numeric object is parsed from its string, so "2.5" becomes 2.5, while text
                // such as "abc" throws `NumberFormatException`.
                if (values.containsKey(token.getChave())) {
                    Object found = values.get(token.getChave());
                    if (found != null && !(found instanceof Number)) {
                        found = Double.valueOf(found.toString());
                    }
                    token.setValor(String.valueOf(found));
                    result.addToken(token.getChave(), (Number) found, EnumConstAvaliacaoExpTpToken.CONST_VARIAVEL_TAB_EXP);
                    achou = true;
                }
                // Constants, compared by name ignoring case, are consulted only when the values map
                // did not match.
                for (DTOExpressoesConstants constante : avaliador.getConstVariaveis()) {
                    if (!achou && constante.getNome().equalsIgnoreCase(token.getChave())) {
                        Number value = avaliarValor(constante, values);
                        // A null value from a constant becomes 0 instead of leaving the token
                        // unresolved.
                        value = value != null ? value : 0d;
                        result.addToken(token.getChave(), value, EnumConstAvaliacaoExpTpToken.CONSTANTE_AVALIACAO);
                        token.setValor(String.valueOf(value));
                        achou = true;
                        break;
                    }
                }
                if (!achou) {
                    // A null table is skipped, as are entries with a null token. The first entry
                    // whose token equals the key, ignoring case, supplies its clazz, chave and
                    // reflection flag to `avaliarPrefValor`.
                    if (avaliador.getTabelaVariaveis() != null) {
                        for (DTOTabelaVariaveis variavel : avaliador.getTabelaVariaveis()) {
                            if (variavel.getToken() != null && variavel.getToken().equalsIgnoreCase(token.getChave())) {
                                Number value = avaliarPrefValor(variavel.getClazz(), variavel.getChave(), values, variavel.getUsarReflection());
                                value = value != null ? value : 0d;
                                result.addToken(token.getChave(), value, EnumConstAvaliacaoExpTpToken.CONST_VARIAVEL_TAB_EXP);
                                token.setValor(String.valueOf(value));
                                achou = true;
                                break;
                            }
                        }
                    }
                }
                if (!achou) {
                    if (values.containsKey(token.getChave())) {
                        result.addToken(token.getChave(), Double.valueOf(String.valueOf(values.get(token.getChave()))), EnumConstAvaliacaoExpTpToken.OUTROS);
                        token.setValor(String.valueOf(values.get(token.getChave())));
                        achou = true;
                    }
                }
                if (!achou) {
                    // Last resort: searches objects in the values map by getter path, and returns
                    // null when nothing yields a Number.
                    Double value = tryToFindByReflection(token.getChave(), values);
                    if (value != null) {
                        result.addToken(token.getChave(), value, EnumConstAvaliacaoExpTpToken.OUTROS);
                        token.setValor(String.valueOf(value));
                        achou = true;
                    }
                }
            }
            // The listener branch always sets achou, so only tokens that went through the other
            // lookups can reach this throw.
            if (!achou) {
                throw new ExceptionAvaliadorExpressoes(EnumExceptAvaliadorExpressoes.TOKEN_DEF_FORMULACAO_NAO_ENCONTRADO, token);
            }
        }
    }


    /**
     * A CONSTANTE type returns its stored valor directly. Any other type reads field from the
     * object stored under clazz, always through reflection.
     */
    private static Number avaliarValor(DTOExpressoesConstants pref, Map<String, Object> values) throws ExceptionAvaliadorExpressoes {
        if (pref.getTipo().equals(EnumConstTipoAvaliador.CONSTANTE)) {
            return pref.getValor();
        } else {
            return avaliarPrefValor(pref.getClazz(), pref.getField(), values, EnumConstReflection.USAR_REFLECTION);
        }
    }

    /**
     * With `USAR_REFLECTION`, reads pathField through getters on the object stored under clazz.
     * Otherwise the object under clazz is discarded and pathField is used as a map key: clazz x
     * and pathField y return the value stored under y. Reflection failures are rethrown with the
     * path. Any other exception, including a parse error on non-numeric text, becomes
     * `ERRO_AO_AVALIAR_EXPRESSAO`.
     */
    private static Number avaliarPrefValor(String clazz, String pathField, Map<String, Object> values, EnumConstReflection usarReflection) throws ExceptionAvaliadorExpressoes {
        Object found = values.get(clazz);
        try {
            if (isEquals(usarReflection, EnumConstReflection.USAR_REFLECTION)) {
                found = getFieldValueFromGetMethod(pathField, found, false);
            } else {
                found = values.get(pathField);
            }
            // Non-numeric objects are parsed from their string form so the cast below succeeds; a
            // null passes through as null.
            if (found != null && !(found instanceof Number)) {
                found = Double.valueOf(found.toString());
            }
            return (Number) found;
        } catch (ExceptionReflection ex) {
            ex.printStackTrace();
            throw new ExceptionAvaliadorExpressoes(ex, pathField);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ExceptionAvaliadorExpressoes(EnumExceptAvaliadorExpressoes.ERRO_AO_AVALIAR_EXPRESSAO, "Erro ao avaliar a expressao: " + pathField + ": " + ex.getMessage());
        }
    }

    /**
     * Evaluates the formula with `ToolJepExpressionParser.evaluate`, substituting each token's
     * full text with its bracketed value. Parser errors surface as `ExceptionJEPParser` for
     * callers to wrap.
     */
    private static Double avaliarExpressao(String formula, List<StringToken> tokens) throws ExceptionJEPParser {
        return evaluate(formula, toMap(tokens));
    }

    private static Map<String, String> toMap(List<StringToken> tokens) {
        HashMap<String, String> map = new HashMap<>();
        // Keys use the full token text, so the expression is evaluated against the token as
        // written in the formula. Each value is bracketed, so -3 in "{x}^2" gives 9.
        tokens.forEach(sk -> map.put(sk.getChaveCompleta(), "(" + sk.getValor() + ")"));
        return map;
    }

    public static DTOResultCalcExpressoes processAndValidateValue(DTOAvaliadorExpressoes avaliador, DTOFormula formula, Map<String, Object> values, boolean throwExCaseNotFound) throws ExceptionAvaliadorExpressoes {
        return processAndValidateValue(avaliador, formula, values, throwExCaseNotFound, null);
    }

    /**
     * Evaluates only the given formula, without checking its ativo flag or the avaliador's formula
     * list. The steps otherwise match the list variant, but tokens are not collected, and the
     * not-found error carries only the description.
     */
    public static DTOResultCalcExpressoes processAndValidateValue(DTOAvaliadorExpressoes avaliador, DTOFormula formula, Map<String, Object> values, boolean throwExCaseNotFound, ListenerAvaliadorExpressoes listener) throws ExceptionAvaliadorExpressoes {
        DTOResultCalcExpressoes result = new DTOResultCalcExpressoes(avaliador);
        setAndAddTokesPreFormulas(avaliador, values, listener, result);
        Double d = 0d;
        try {
            List<StringToken> tokens = getReplaceTokens(formula.getCondicao());
            putValues(tokens, avaliador, values, listener, result);
            d = avaliarExpressao(formula.getCondicao(), tokens);
        } catch (ExceptionJEPParser ex) {
            throw new ExceptionAvaliadorExpressoes(ex, formula.getCondicao(), avaliador.getDescricao(), ex.getMessage());
        }
        // Same rule as the list variant: only an exact 1.0 selects the formula.
        if (d == 1) {
            try {
                List<StringToken> tokens = getReplaceTokens(formula.getFormula());
                putValues(tokens, avaliador, values, listener, result);
                d = avaliarExpressao(formula.getFormula(), tokens);
                result.setAvaliadorExpressoesForm(formula);
                result.setResultado(d);
                return result;
            } catch (ExceptionJEPParser ex) {
                throw new ExceptionAvaliadorExpressoes(ex, formula.getCondicao(), avaliador.getDescricao());
            }
        }
        if (throwExCaseNotFound) {
            throw new ExceptionAvaliadorExpressoes(EnumExceptAvaliadorExpressoes.NENHUMA_COND_ENCONTRADA_EXPRESSOES, avaliador.getDescricao());
        }
        return result;
    }

    /**
     * Evaluates every pre-formula in list order. Each result is stored under its chave both in
     * result, tagged `PRE_EXPRESSAO`, and in values. A later pre-formula or any condition can
     * therefore use an earlier key as a token. Example: a pre-formula t built from tokens a=2 and
     * b=3 summed stores t=5.0. The values map must accept put, or an unmodifiable map throws
     * `UnsupportedOperationException`.
     */
    private static void setAndAddTokesPreFormulas(DTOAvaliadorExpressoes avaliador, Map<String, Object> values, ListenerAvaliadorExpressoes listener, DTOResultCalcExpressoes result) throws ExceptionAvaliadorExpressoes {
        for (DTOPreFormula preFormula : avaliador.getPreFormulas()) {
            try {
                List<StringToken> tokens = getReplaceTokens(preFormula.getFormula());
                putValues(tokens, avaliador, values, listener, result);
                double d = avaliarExpressao(preFormula.getFormula(), tokens);
                result.addToken(preFormula.getChave(), d, EnumConstAvaliacaoExpTpToken.PRE_EXPRESSAO);
                values.put(preFormula.getChave(), d);
            } catch (ExceptionJEPParser ex) {
                throw new ExceptionAvaliadorExpressoes(ex, preFormula.getFormula(), preFormula.getChave(), ex.getMessage());
            }
        }
    }

    // A token "entity:path" reads path from the value whose key matches entity; otherwise every non-primitive value is searched.
    private static Double tryToFindByReflection(String token, Map<String, Object> values) {
        Set<String> keys = values.keySet();
        // A token that no object resolves returns null, so the caller raises its not-found error.
        Double found = null;
        // Without a colon, the whole token is treated as a getter path. Only values for which
        // `ToolReflections.isPrimitiveOrArray` is false are tried, in keySet iteration order.
        int index = token.indexOf(":");
        if (index < 0) {
            for (String key : keys) {
                Object value = values.get(key);
                if (!ToolReflections.isPrimitiveOrArray(value)) {
                    try {
                        // Reflection failures here are printed and the next object is tried, so
                        // one unrelated object does not stop the search.
                        Object ret = getFieldValueFromGetMethod(token, value);
                        if (ret != null && ret instanceof Number) {
                            found = ((Number) ret).doubleValue();
                            break;
                        }
                    } catch (ExceptionReflection ex) {
                        System.out.println("Token nao encontrado pelo caminho " + token + ". N\u00e3o necessariamente isso e um erro, pois o sistema esta tentando encontrar dentro dos objetos, por reflection o campo.");
                    }
                }
            }
        } else {
            String entity = token.substring(0, index);
            String path = token.substring(index + 1);
            // An exact key match is preferred; otherwise the first key ending with entity is used.
            // For token c:total with no key c, a key abc would be chosen.
            Optional<String> foundIt = keys.stream().filter(i -> isEquals(i, entity)).findFirst();
            if (!foundIt.isPresent()) {
                foundIt = keys.stream().filter(i -> i != null && i.endsWith(entity)).findFirst();
            }
            if (foundIt.isPresent()) {
                Object value = values.get(foundIt.get());
                try {
                    Object temp = getFieldValueFromGetMethod(path, value);
                    // A non-Number or null result leaves found as null, so the token stays
                    // unresolved.
                    if (temp != null && temp instanceof Number) {
                        found = ((Number) temp).doubleValue();
                    }
                } catch (ExceptionReflection ex) {
                    System.out.println("Token nao encontrado pelo caminho " + token + ". Neste caso possivelmente um erro.");
                }
            }
        }
        return found;
    }
}
