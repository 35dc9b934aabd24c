/*
 * Tests ToolTextDynamic, which fills text templates whose {…} markers are built by its helper
 * methods. getAuxField markers read bean property paths from a root object, and getAuxToken
 * markers take values from a StringToken list keyed by chave. getAuxSubObs markers fetch a nested
 * template by id through a HelperSubOSFinder and apply it to each element of a collection
 * property, filtered by the finder's condition. isValidToAdd evaluates a condition template
 * against the root object. Markers without the helper prefixes, or a sub-text id the finder cannot
 * supply, raise ExceptionInvalidData.
 */
package com.fenrevio.basementortools.tools.textdynamic;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basementortools.model.string.StringToken;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolTextDynamicTest {

    /**
     * Plain beans whose getters supply the property paths cliente.nome, itens, produto and qtd;
     * Pedido builds new children on every call.
     */
    public static class Cliente {
        public String getNome() {
            return "Ana";
        }
    }

    public static class Item {
        private final String produto;
        private final Integer qtd;

        Item(String produto, Integer qtd) {
            this.produto = produto;
            this.qtd = qtd;
        }

        public String getProduto() {
            return produto;
        }

        public Integer getQtd() {
            return qtd;
        }
    }

    public static class Pedido {
        public Cliente getCliente() {
            return new Cliente();
        }

        public List<Item> getItens() {
            return List.of(new Item("x", 2), new Item("y", 0));
        }
    }

    /**
     * Only id 1 has a sub-text, which wraps each item's produto in brackets; any other id gets
     * null. The condition keeps only items whose qtd is above 0.
     */
    private static final ToolTextDynamic.HelperSubOSFinder FINDER = new ToolTextDynamic.HelperSubOSFinder() {
        @Override
        public String getSubOSText(Long id) {
            return id == 1L ? "[{" + ToolTextDynamic.getAuxField("produto") + "}]" : null;
        }

        @Override
        public String getSubOSTextCond(Long id) {
            return "{" + ToolTextDynamic.getAuxField("qtd") + "} > 0";
        }
    };

    @Test
    void buildsFieldsTypedValuesAndSubTexts() throws Exception {
        StringToken obsId = new StringToken();
        obsId.setChave("ordem");
        obsId.setValor("42");
        String text = "Cliente: {" + ToolTextDynamic.getAuxField("cliente.nome") + "}, OS {"
                + ToolTextDynamic.getAuxToken("ordem") + "}, itens {" + ToolTextDynamic.getAuxSubObs("itens", 1L) + "}";
        // The items are x with qtd 2 and y with qtd 0, and the condition qtd > 0 keeps only x, so
        // the sub-text renders as [x]; the ordem token gives 42 and cliente.nome gives Ana.
        assertEquals("Cliente: Ana, OS 42, itens [x]", ToolTextDynamic.build(new Pedido(), text, FINDER, List.of(obsId)));
        StringToken suborOrdem = new StringToken();
        suborOrdem.setChave("subordem");
        suborOrdem.setValor("7");
        // With two tokens in the list, each marker picks its own key, so subordem gives 7 whatever
        // ordem holds.
        assertEquals("7", ToolTextDynamic.build(new Pedido(), "{" + ToolTextDynamic.getAuxToken("subordem") + "}",
                FINDER, List.of(obsId, suborOrdem)));

        assertTrue(ToolTextDynamic.isAuxToken(ToolTextDynamic.getAuxToken("ordem")));
        // getAuxTokens counts only token markers: one token and one field marker give 1.
        assertEquals(1, ToolTextDynamic.getAuxTokens("{" + ToolTextDynamic.getAuxToken("ordem") + "} {"
                + ToolTextDynamic.getAuxField("x") + "}").size());
    }

    @Test
    void conditionsAndInvalidTokens() throws Exception {
        String cond = "{" + ToolTextDynamic.getAuxField("cliente.nome") + "}";
        // A condition that is only a field reference to Ana counts as valid.
        assertTrue(ToolTextDynamic.isValidToAdd(cond, new Pedido()));
        assertFalse(ToolTextDynamic.isValidToAdd("{" + ToolTextDynamic.getAuxField("itens") + "} > 5", new Pedido()));
        // This overload returns an empty string when given a null template.
        assertEquals("", ToolTextDynamic.build(new Pedido(), null, "texto", "0", FINDER));
        // A marker without the prefix the getAux methods add is rejected with
        // ExceptionInvalidData.
        assertThrows(ExceptionInvalidData.class, () -> ToolTextDynamic.build(new Pedido(), "{semPrefixo}", FINDER));
        // Id 2 makes the finder return null, which build rejects with ExceptionInvalidData.
        assertThrows(ExceptionInvalidData.class, () -> ToolTextDynamic.build(new Pedido(),
                "{" + ToolTextDynamic.getAuxSubObs("itens", 2L) + "}", FINDER));
    }
}
