/*
 * Fills observation templates whose tokens are found and substituted by ToolString: each token key
 * is dispatched by its prefix to a manually entered value, a getter read by reflection on a source
 * object, or a nested sub-observation text fetched through a HelperSubOSFinder and built
 * recursively for a field's value or for each element of a field's collection. An optional
 * condition, evaluated by ToolAvaliadorExpressoes against the source's fields, decides whether a
 * text is produced at all. The small get/is helpers build and recognise the prefixed keys that the
 * build methods later parse.
 */
package com.fenrevio.basementortools.tools.textdynamic;

import com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes.ExceptionAvaliadorExpressoes;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.EnumExcepInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.constants.EnumConstantsSimNao;
import com.fenrevio.basementortools.constants.EnumConstantsTextDynamic;
import com.fenrevio.basementortools.model.string.StringToken;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.ListenerAvaliadorExpressoes;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.ToolAvaliadorExpressoes;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOResultCalcExpressoes;
import com.fenrevio.basementortools.tools.formatter.ToolFormatter;
import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;
import com.fenrevio.basementortools.tools.string.ToolString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ToolTextDynamic {

    /**
     * Adiciona ao token o prefixo PREFIX_TOKEN_AUX.
     */
    public static String getAuxToken(String token) {
        // Unlike getAuxField, a null token is not guarded, so the result is the prefix followed by
        // "null".
        return EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken() + token;
    }

    /**
     * Checa se a chave informado é um token auxiliar para utilizar na observacao de uma OS, contrato etc
     */
    public static boolean isAuxToken(String token) {
        if (token == null) {
            return false;
        }
        return token.startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken());
    }

    /**
     * Adiciona ao token o prefixo PREFIX_TOKEN_FIELD, permitindo buscar o campo via reflection.
     */
    public static String getAuxField(String token) {
        if (token == null) {
            return "";
        }
        return EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken() + token;
    }

    /**
     * Adiciona ao token o prefixo PREFIX_TOKEN_SUB_OBS e o id da sub obs, para inserir a sub obs na obs atual.
     */
    public static String getAuxSubObs(String token, Long idSubOS) {
        // Produces SUB_OBS prefix + id + "," + FIELD prefix + token, the layout getFieldSubObs
        // splits at the first comma; id 7 and token "itens" give SUB_OBS prefix + "7," + FIELD
        // prefix + "itens".
        return EnumConstantsTextDynamic.PREFIX_TOKEN_SUB_OBS.getToken() + idSubOS + "," + EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken() + token;
    }

    /**
     * Retorna os tokens auxiliares da Observacao de uma OS.
     */
    public static List<StringToken> getAuxTokens(String observacao) {
        return getAuxTokens(observacao, new LinkedList<>());
    }

    public static boolean isValidToAdd(String condicaoAplicacao, Object source) throws ExceptionInvalidData {
        try {
            // One active formula (flag SIM, condition "1") whose expression is condicaoAplicacao
            // itself.
            DTOAvaliadorExpressoes.DTOFormula form = new DTOAvaliadorExpressoes.DTOFormula();
            form.setAtivo(EnumConstantsSimNao.SIM.getValue());
            form.setCondicao("1");
            form.setFormula(condicaoAplicacao);

            DTOAvaliadorExpressoes dto = new DTOAvaliadorExpressoes();
            dto.setDescricao(condicaoAplicacao);
            dto.getFormulas().add(form);

            DTOResultCalcExpressoes res = ToolAvaliadorExpressoes.processAndValidateValue(dto, new HashMap(), new ListenerAvaliadorExpressoes() {
                @Override
                public boolean isAvailable(String chave) {
                    // Every variable name is reported available; its value comes from processVar.
                    return true;
                }

                @Override
                public Double processVar(String chave, String[] otherValues, Map<String, Object> values) {
                    // Variables without the field prefix evaluate to 0.
                    if (!chave.startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken())) {
                        return 0D;
                    }
                    chave = chave.substring(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken().length());
                    try {
                        Object obj = ToolReflections.getFieldValueFromGetMethod(chave, source);
                        // Maps the getter's value to a number: Numbers keep their value, a
                        // non-empty String is 1 and an empty one 0, any other non-null object 1
                        // and null 0; e.g. a field holding "abc" counts as 1.
                        if (obj != null && Number.class.isInstance(obj)) {
                            return ((Number) obj).doubleValue();
                        } else if (obj != null && String.class.isInstance(obj)) {
                            return (String.valueOf(obj).length() > 0) ? 1D : 0D;
                        } else if (obj != null) {
                            return 1D;
                        }
                        return 0D;
                    } catch (ExceptionReflection ex) {
                        TLogger.get(ToolTextDynamic.class).error(ex);
                    }
                    return 0D;
                }
            });

            // Only a result exactly equal to 1.0 allows the text; 2.0 or 0.5 count as false.
            return res.getResultado().equals(1D);
        } catch (ExceptionAvaliadorExpressoes ex) {
            TLogger.get(ToolTextDynamic.class).error(ex);
            // Evaluator errors become ExceptionInvalidData with an empty code and the condition as
            // its argument.
            throw new ExceptionInvalidData("", new Object[]{condicaoAplicacao});
        }
    }

    /**
     * Merges the caller's tokens with those parsed from observacao through a HashSet, so
     * duplicates collapse as StringToken's equals and hashCode define and the returned order is
     * not fixed; only keys with the aux prefix are kept. A null observacao yields an empty list
     * even when tokens is not empty.
     */
    public static List<StringToken> getAuxTokens(String observacao, List tokens) {
        if (observacao == null) {
            return new ArrayList<>();
        }
        HashSet<StringToken> h = new HashSet<>(tokens);
        h.addAll(ToolString.getReplaceTokens(observacao));
        List<StringToken> filtered = new LinkedList<>();
        for (StringToken t : h) {
            if (t.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken())) {
                filtered.add(t);
            }
        }
        return filtered;
    }

    public static String build(Object source, String obs, HelperSubOSFinder listener) throws ExceptionReflection, ExceptionInvalidData {
        List<StringToken> tokensInfManual = new LinkedList<>();
        // Delegates with field formatting on and an empty manual list, so aux tokens can resolve
        // only from a Map source.
        return build(source, obs, listener, true, tokensInfManual);
    }

    public static String build(Object source, String obs, HelperSubOSFinder listener, List<StringToken> tokensInfManual) throws ExceptionReflection, ExceptionInvalidData {
        return build(source, obs, listener, true, tokensInfManual);
    }

    /**
     * Resolves each parsed token in place, then ToolString.build substitutes them; prefixes are
     * tested aux, field, sub-obs in that order, so a key matching more than one is handled by the
     * first, and any other key throws ExceptionInvalidData.
     */
    public static String build(Object source, String obs, HelperSubOSFinder listener, boolean formatFields, List<StringToken> tokensInfManual) throws ExceptionReflection, ExceptionInvalidData {
        if (obs == null) {
            return "";
        }
        List<StringToken> all = ToolString.getReplaceTokens(obs);
        for (StringToken a : all) {
            if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken())) {
                String key = a.getChave();
                // The aux prefix is stripped only when something follows it, so a bare prefix key
                // is looked up as is; prefix + "nome" is looked up as "nome", which matches a
                // manual token "NOME" ignoring case.
                if (key != null && key.length() > EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken().length()) {
                    key = a.getChave().substring(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken().length());
                }
                a.setValor(getValorDigitado(source, tokensInfManual, key));
            } else if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken())) {
                a.setValor(getField(a.getChave(), source, formatFields));
            } else if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_SUB_OBS.getToken())) {
                // Nested texts receive the same manual token list, so their aux tokens resolve
                // against the caller's entries.
                a.setValor(getFieldSubObs(a, source, tokensInfManual, listener));
            } else {
                throw new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, new Object[]{"Token invalido: " + a.getChave()});
            }
        }
        return ToolString.build(obs, all);
    }

    /**
     * Same dispatch as the five-argument build but with its own empty manual list, so aux tokens
     * resolve only from a Map source and sub-observations inherit that empty list.
     */
    public static String build(Object source, String obs, HelperSubOSFinder listener, boolean formatFields) throws ExceptionReflection, ExceptionInvalidData {
        if (obs == null) {
            return "";
        }
        List<StringToken> all = ToolString.getReplaceTokens(obs);
        List<StringToken> tokensInfManual = new LinkedList<>();
        for (StringToken a : all) {
            if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken())) {
                String key = a.getChave();
                if (key != null && key.length() > EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken().length()) {
                    key = a.getChave().substring(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken().length());
                }
                a.setValor(getValorDigitado(source, tokensInfManual, key));
            } else if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken())) {
                a.setValor(getField(a.getChave(), source, formatFields));
            } else if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_SUB_OBS.getToken())) {
                a.setValor(getFieldSubObs(a, source, tokensInfManual, listener));
            } else {
                throw new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, new Object[]{"Token invalido: " + a.getChave()});
            }
        }
        return ToolString.build(obs, all);
    }

    /**
     * With no source, field and sub-observation tokens resolve to empty strings, and aux tokens
     * come only from tokens.
     */
    public static String build(String obs, String condicaoAplicacao, List<StringToken> tokens, HelperSubOSFinder listener) throws ExceptionReflection, ExceptionInvalidData {
        return build(null, tokens, obs, condicaoAplicacao, listener);
    }

    public static String build(Object source, List<StringToken> tokens, String obs, String condicaoAplicacao, HelperSubOSFinder listener) throws ExceptionReflection, ExceptionInvalidData {
        return build(source, tokens, obs, condicaoAplicacao, listener, true);
    }

    /**
     * Entry point used recursively for sub-observations: a null obs gives "", null tokens become
     * an empty list, and a condition with data that isValidToAdd rejects suppresses the whole text
     * by returning "".
     */
    public static String build(Object source, List<StringToken> tokens, String obs, String condicaoAplicacao, HelperSubOSFinder listener, boolean formatFields) throws ExceptionReflection, ExceptionInvalidData {
        if (obs == null) {
            return "";
        }
        if (tokens == null) {
            tokens = new LinkedList<>();
        }
        if (ToolMethods.isStrWithData(condicaoAplicacao) && !isValidToAdd(condicaoAplicacao, source)) {
            return "";
        }
        List<StringToken> all = ToolString.getReplaceTokens(obs);
        for (StringToken a : all) {
            if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken())) {
                // Unlike the other build overloads the aux key keeps its prefix here, so
                // getValorDigitado matches manual tokens stored without the prefix through its
                // exact, case-sensitive second test, and a Map source must hold the prefixed key.
                a.setValor(getValorDigitado(source, tokens, a.getChave()));
            } else if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken())) {
                a.setValor(getField(a.getChave(), source, formatFields));
            } else if (a.getChave().startsWith(EnumConstantsTextDynamic.PREFIX_TOKEN_SUB_OBS.getToken())) {
                a.setValor(getFieldSubObs(a, source, tokens, listener));
            } else {
                throw new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, new Object[]{"Token invalido: " + a.getChave()});
            }
        }
        return ToolString.build(obs, all);
    }

    private static String getField(String token, Object source, boolean formatFields) throws ExceptionReflection {
        // A null source yields "" for every field token, which is how builds without a source
        // blank their fields.
        if (token == null || source == null) {
            return "";
        }
        String field = token.substring(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken().length());
        Object value = ToolReflections.getFieldValueFromGetMethod(field, source);
        // Without formatting a null value becomes the text "null"; with formatting ToolFormatter
        // decides the output.
        String str = String.valueOf(value);
        if (formatFields) {
            str = ToolFormatter.format(value);
        }
        return str;
    }

    private static String getFieldSubObs(StringToken a, Object source, List<StringToken> tokens, HelperSubOSFinder listener) throws ExceptionReflection, ExceptionInvalidData {
        // The key must contain a comma; without one indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        int end = a.getChave().indexOf(",");
        String idSubObs = a.getChave().substring(0, end);
        String field = a.getChave().substring(end + 1);
        field = field.substring(EnumConstantsTextDynamic.PREFIX_TOKEN_FIELD.getToken().length());
        idSubObs = idSubObs.substring(EnumConstantsTextDynamic.PREFIX_TOKEN_SUB_OBS.getToken().length());

        // The key is parsed before this check, so a malformed key fails even with a null source.
        if (source == null) {
            return "";
        }
        // listener must be non-null here, and the id part must parse as a Long or
        // NumberFormatException is thrown.
        String sub = listener.getSubOSText(Long.valueOf(idSubObs));
        String condicaoAplicacao = listener.getSubOSTextCond(Long.valueOf(idSubObs));
        if (sub == null) {
            throw new ExceptionInvalidData(EnumExcepInvalidData.DADOS_INVALIDOS, new Object[]{"Obs nao encontada para id " + idSubObs + " para token " + a.getChave()});
        }
        Object value = ToolReflections.getFieldValueFromGetMethod(field, source);
        // A collection is expanded element by element, each built from the same sub text and
        // checked against the condition separately, and the pieces are concatenated with no
        // separator; an empty collection gives "".
        if (value != null && Collection.class.isInstance(value)) {
            String aux = "";
            for (Object col : (Collection) value) {
                aux += build(col, tokens, sub, condicaoAplicacao, listener);
            }
            return aux;
        }
        // A single value, possibly null, becomes the source of the nested build, whose field
        // tokens then resolve to "" when it is null.
        return build(value, tokens, sub, condicaoAplicacao, listener);
    }

    /**
     * The first token wins that equals the key ignoring case or, with the aux prefix, equals the
     * key (case sensitive); otherwise a Map source is consulted.
     */
    private static String getValorDigitado(Object source, List<StringToken> tokens, String chave) {
        for (StringToken token : tokens) {
            if (token.getChave().equalsIgnoreCase(chave)) {
                return token.getValor();
            } else if (chave.equals(EnumConstantsTextDynamic.PREFIX_TOKEN_AUX.getToken() + token.getChave())) {
                return token.getValor();
            }
        }
        // Map fallback: a present key mapped to null gives the text "null"; with no match anywhere
        // the token becomes "".
        if (Map.class.isInstance(source) && ((Map) source).containsKey(chave)) {
            return String.valueOf(((Map) source).get(chave));
        }
        return "";
    }

    /**
     * Supplies a sub-observation's text and its optional condition by id; getSubOSText returning
     * null makes getFieldSubObs throw, while a condition without data lets the text through.
     */
    public interface HelperSubOSFinder {

        String getSubOSText(Long idSubOS);

        String getSubOSTextCond(Long idSubOS);
    }
}
