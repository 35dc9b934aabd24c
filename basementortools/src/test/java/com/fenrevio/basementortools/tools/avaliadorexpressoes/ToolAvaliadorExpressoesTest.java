/*
 * Exercises the expression evaluator. Among a rule's active formulas, the first whose condition
 * holds is evaluated, with {chave} tokens filled from a value map, by reflection on stored
 * objects, or by a listener. The boolean flag decides whether finding no true condition throws or
 * yields 0. Pre-formulas are computed and their results are put into the map under their keys.
 */
package com.fenrevio.basementortools.tools.avaliadorexpressoes;

import com.fenrevio.basementorexceptions.exceptions.impl.avaliadorexpressoes.ExceptionAvaliadorExpressoes;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes.DTOFormula;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOAvaliadorExpressoes.DTOPreFormula;
import com.fenrevio.basementortools.tools.avaliadorexpressoes.model.DTOResultCalcExpressoes;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolAvaliadorExpressoesTest {

    /**
     * Builds one formula. ativo is narrowed to short, and the first test relies on 0 marking the
     * formula inactive.
     */
    private static DTOFormula formula(String condicao, String formula, int ativo) {
        DTOFormula f = new DTOFormula();
        f.setCondicao(condicao);
        f.setFormula(formula);
        f.setAtivo((short) ativo);
        return f;
    }

    private static DTOAvaliadorExpressoes avaliador(DTOFormula... formulas) {
        DTOAvaliadorExpressoes dto = new DTOAvaliadorExpressoes();
        // The id and description appear as "7-regra" in the error message for no true condition,
        // which is checked below.
        dto.setIdentificador(7L);
        dto.setDescricao("regra");
        dto.getFormulas().addAll(java.util.List.of(formulas));
        return dto;
    }

    @Test
    void firstActiveTrueConditionPicksTheFormula() throws Exception {
        // This formula is inactive, so it is skipped even though its condition "1" holds. The next
        // one is active but false for a = 3, so the third is chosen: 3 * 2 + 0.5 = 6.5.
        DTOFormula inativa = formula("1", "100", 0);
        DTOFormula falsa = formula("{a} > 5", "{a} * 10", 1);
        DTOFormula verdadeira = formula("{a} > 1", "{a} * 2 + {bonus|x}", 1);
        DTOAvaliadorExpressoes dto = avaliador(inativa, falsa, verdadeira);
        DTOPreFormula pre = new DTOPreFormula();
        pre.setChave("b");
        // Pre-formula b = a + 1 = 4; the test expects it stored in the map as the Double 4.0.
        pre.setFormula("{a} + 1");
        dto.getPreFormulas().add(pre);

        // The map is copied into a HashMap because the evaluator writes b into it, and a map from
        // Map.of cannot be changed.
        Map<String, Object> values = new HashMap<>(Map.of("a", 3));
        String[] extra = new String[1];
        DTOResultCalcExpressoes res = ToolAvaliadorExpressoes.processAndValidateValue(dto, values, true, new ListenerAvaliadorExpressoes() {
            @Override
            public boolean isAvailable(String chave) {
                // bonus is not in the map, so it is resolved through the listener. otherValues
                // holds the text after the bar, here "x", which the test captures in extra.
                return chave.equals("bonus");
            }

            @Override
            public Double processVar(String chave, String[] otherValues, Map<String, Object> v) {
                extra[0] = otherValues[0];
                return 0.5;
            }
        });
        assertEquals(6.5, res.getResultado());
        // The result carries the exact formula object that matched, not a copy.
        assertSame(verdadeira, res.getAvaliadorExpressoesForm());
        assertEquals("x", extra[0]);
        assertEquals(4.0, values.get("b"));
    }

    @Test
    void noTrueConditionThrowsOrReturnsZero() throws Exception {
        DTOAvaliadorExpressoes dto = avaliador(formula("{a} > 1", "{a} * 2", 1));
        ExceptionAvaliadorExpressoes ex = assertThrows(ExceptionAvaliadorExpressoes.class,
                () -> ToolAvaliadorExpressoes.processAndValidateValue(dto, new HashMap<>(Map.of("a", 0d)), true));
        assertTrue(ex.getMessage().startsWith("NENHUMA_COND_ENCONTRADA_EXPRESSOES - "), ex.getMessage());
        assertTrue(ex.getMessage().contains("7-regra: a=0.0;"), ex.getMessage());

        // With the flag false, the same miss gives 0.0 and no formula.
        DTOResultCalcExpressoes res = ToolAvaliadorExpressoes.processAndValidateValue(dto, new HashMap<>(Map.of("a", 0)), false);
        assertEquals(0.0, res.getResultado());
        assertNull(res.getAvaliadorExpressoesForm());

        // A condition that cannot be parsed throws even when its value is present.
        DTOAvaliadorExpressoes invalida = avaliador(formula("{a} >", "1", 1));
        assertThrows(ExceptionAvaliadorExpressoes.class,
                () -> ToolAvaliadorExpressoes.processAndValidateValue(invalida, new HashMap<>(Map.of("a", 1)), true));
    }

    /**
     * Object stored under the key pedido. {pedido:total} reads its getTotal, which returns 30.
     */
    public static class Pedido {
        public Double getTotal() {
            return 30d;
        }
    }

    @Test
    void singleFormulaAndTokensFoundByReflection() throws Exception {
        DTOFormula f = formula("{pedido:total} > 10", "{total} / 2", 1);
        Map<String, Object> values = new HashMap<>(Map.of("pedido", new Pedido()));
        // 30 > 10 holds, and the test expects {total} to resolve to the same 30, so the result is
        // 30 / 2 = 15.
        DTOResultCalcExpressoes res = ToolAvaliadorExpressoes.processAndValidateValue(avaliador(), f, values, true);
        assertEquals(15.0, res.getResultado());
        // a negative value is bracketed where it enters the formula
        assertEquals(9.0, ToolAvaliadorExpressoes.processAndValidateValue(avaliador(), formula("1", "{x}^2", 1), new HashMap<>(Map.of("x", -3)), true).getResultado());
        // 30 > 100 is false, and the single formula is passed with the flag true, so the call
        // throws.
        assertThrows(ExceptionAvaliadorExpressoes.class,
                () -> ToolAvaliadorExpressoes.processAndValidateValue(avaliador(), formula("{pedido:total} > 100", "1", 1), values, true));
        // a token that nothing resolves is an error, not 0
        ExceptionAvaliadorExpressoes ex = assertThrows(ExceptionAvaliadorExpressoes.class,
                () -> ToolAvaliadorExpressoes.processAndValidateValue(avaliador(), formula("1", "{frete} + 1", 1), values, true));
        // The map has no frete and no listener is passed, so the error code names the missing
        // token.
        assertTrue(ex.getMessage().contains("TOKEN_DEF_FORMULACAO_NAO_ENCONTRADO"), ex.getMessage());
    }
}
