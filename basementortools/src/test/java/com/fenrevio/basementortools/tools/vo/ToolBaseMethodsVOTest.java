/*
 * Checks ToolBaseMethodsVO's id-based helpers for value objects. equalsVO compares two objects by
 * an identifier property, which @IdProperty can name, and hashCode hashes that id. toString fills
 * a {0}-style pattern. An object with a null id equals only itself, and a type with no identifier
 * property makes equalsVO throw.
 */
package com.fenrevio.basementortools.tools.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementortools.tools.vo.equals.IdProperty;

import java.util.Set;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ToolBaseMethodsVOTest {

    /**
     * Vo sends equals, hashCode and toString through the helpers, so its equality depends on
     * identificador alone and nome is ignored.
     */
    public static class Vo {

        private final Integer identificador;
        private final String nome;

        Vo(Integer identificador, String nome) {
            this.identificador = identificador;
            this.nome = nome;
        }

        public Integer getIdentificador() {
            return identificador;
        }

        @Override
        public boolean equals(Object o) {
            return ToolBaseMethodsVO.equalsVO(this, o);
        }

        @Override
        public int hashCode() {
            return ToolBaseMethodsVO.hashCode(identificador);
        }

        @Override
        public String toString() {
            return ToolBaseMethodsVO.toString("{0} - {1}", identificador, nome);
        }
    }

    /**
     * The annotation names codigo as the property that equalsVO compares for this type.
     */
    @IdProperty(name = "codigo")
    public static class Coded {

        private final String codigo;

        Coded(String codigo) {
            this.codigo = codigo;
        }

        public String getCodigo() {
            return codigo;
        }
    }

    @Test
    void equalsHashCodeAndToStringById() {
        // Vo(7, "a") and Vo(7, "b") share id 7 and collapse into one entry; with Vo(8, "a") the
        // set holds 2.
        Set<Vo> set = new HashSet<>(List.of(new Vo(7, "a"), new Vo(7, "b"), new Vo(8, "a")));
        assertEquals(2, set.size());
        assertEquals("7 - a", new Vo(7, "a").toString());

        Vo unsaved = new Vo(null, "a");
        assertTrue(ToolBaseMethodsVO.equalsVO(unsaved, unsaved));
        // With a null id, an object equals only itself; two unsaved objects with the same nome are
        // still different.
        assertFalse(ToolBaseMethodsVO.equalsVO(unsaved, new Vo(null, "a")));
        assertFalse(ToolBaseMethodsVO.equalsVO(new Vo(7, "a"), null));

        assertTrue(ToolBaseMethodsVO.equalsVO(new Coded("x"), new Coded("x")));
        assertFalse(ToolBaseMethodsVO.equalsVO(new Coded("x"), new Coded("y")));
        // String has no identifier property, so equalsVO throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> ToolBaseMethodsVO.equalsVO("a", "a"));
    }
}
