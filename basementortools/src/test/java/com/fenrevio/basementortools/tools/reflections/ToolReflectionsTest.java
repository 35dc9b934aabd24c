/*
 * Tests ToolReflections on small Lombok beans declared here. The tests fill fields with base
 * values and empty lists, and read values along dotted getter paths through objects, maps and
 * lists. They look up getters, setters, fields, ids, defaults and generic types, and scan packages
 * for classes by interface or annotation. Some of these classes double as scan targets, since
 * getClassFromPackage is pointed at this test's own package.
 */
package com.fenrevio.basementortools.tools.reflections;

import com.fenrevio.basementorexceptions.exceptions.impl.reflection.ExceptionReflection;
import com.fenrevio.basementortools.model.reflection.FieldClassInfo;
import com.fenrevio.basementortools.tools.finder.OpFinder;
import com.fenrevio.basementortools.tools.finder.impl.RestrictionOption;
import com.fenrevio.basementortools.tools.finder.impl.StringOpFinder;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolReflectionsTest {

    @Getter @Setter
    public static class Pessoa {
        @Id
        private Integer idPessoa;
        private int idade;
        private String nome;
        private Boolean ativo;
        private Date nascimento;
        private List<String> apelidos;
    }

    @Entity @Getter @Setter
    public static class Cliente {
        private String nome;
    }

    @Entity @Getter @Setter
    public static class Item {
        private String produto;
    }

    /**
     * Pedido and Loja give one and two levels of lists for the path reads.
     */
    @Getter @Setter
    public static class Pedido {
        private Cliente cliente;
        private List<Item> itens = new ArrayList<>();
    }

    @Getter @Setter
    public static class Loja {
        private List<Pedido> pedidos = new ArrayList<>();
    }

    /**
     * Subclasses ArrayList<String> so that its element type can be read from the superclass.
     */
    public static class Nomes extends ArrayList<String> {
    }

    // A Collection that is neither a List nor a Set, with a known element type.
    public static class Fila extends ArrayDeque<String> {
    }

    /**
     * Holds a Fila, which fillWithBaseValues leaves null.
     */
    @Getter @Setter
    public static class Agenda {
        private Fila fila;
    }

    private static Item item(String produto) {
        Item i = new Item();
        i.setProduto(produto);
        return i;
    }

    @Test
    void fillsBaseValuesNullsAndEmptyLists() throws Exception {
        Pessoa p = new Pessoa();
        ToolReflections.fillWithBaseValues(p);
        assertEquals(1, p.getIdPessoa());
        assertEquals(1, p.getIdade());
        assertEquals("Something", p.getNome());
        assertEquals(true, p.getAtivo());
        assertNotNull(p.getNascimento());
        assertEquals(List.of(), p.getApelidos());
        Agenda a = new Agenda();
        ToolReflections.fillWithBaseValues(a);
        assertNull(a.getFila());

        assertThrows(ExceptionReflection.class, () -> ToolReflections.setNullFields(p));

        Pessoa q = new Pessoa();
        // With false, a null list gets a new mutable list; with true, even a non-empty list is
        // replaced by an empty one.
        ToolReflections.setEmptyListIfNull(q, false);
        q.getApelidos().add("a");
        ToolReflections.setEmptyListIfNull(q, true);
        assertEquals(List.of(), q.getApelidos());
    }

    @Test
    void valuesAlongPropertyPaths() throws Exception {
        Cliente c = new Cliente();
        c.setNome("Ana");
        Pedido p = new Pedido();
        p.setCliente(c);
        p.getItens().add(item("x"));
        p.getItens().add(item("y"));

        // Each dot steps through a getter: getCliente, then getNome.
        assertEquals("Ana", ToolReflections.getFieldValueFromGetMethod("cliente.nome", p));
        // Map values are read by key along the same path.
        assertEquals(1, ToolReflections.getFieldValueFromGetMethod("a.b", Map.of("a", Map.of("b", 1))));
        // Through a list the path maps over the elements and returns an Object array; two levels
        // of lists give an array of arrays.
        assertArrayEquals(new Object[]{"x", "y"}, (Object[]) ToolReflections.getFieldValueFromGetMethod("itens.produto", p));
        Pedido p2 = new Pedido();
        p2.getItens().add(item("z"));
        Loja loja = new Loja();
        loja.getPedidos().addAll(List.of(p, p2));
        assertArrayEquals(new Object[]{new Object[]{"x", "y"}, new Object[]{"z"}},
                (Object[]) ToolReflections.getFieldValueFromGetMethod("pedidos.itens.produto", loja));
        // A null link along the path yields null, and so does a null root unless the third
        // argument is true.
        assertNull(ToolReflections.getFieldValueFromGetMethod("cliente.nome", new Pedido()));
        assertNull(ToolReflections.getFieldValueFromGetMethod("cliente", null));
        assertThrows(ExceptionReflection.class, () -> ToolReflections.getFieldValueFromGetMethod("cliente", null, true));
        // Cliente has no idade, so the path fails rather than yielding null.
        assertThrows(ExceptionReflection.class, () -> ToolReflections.getFieldValueFromGetMethod("cliente.idade", p));
        assertEquals("Ana", ToolReflections.getFieldValueFromMethod("getNome", c));
        assertThrows(ExceptionReflection.class, () -> ToolReflections.getFieldValueFromMethod("getIdade", c));
    }

    @Test
    void lookupsAndLabels() throws Exception {
        // The getter name loses its get prefix and its next letter is lowered.
        assertEquals("idPessoa", ToolReflections.getFieldNameFromGetMethod("getIdPessoa"));
        assertEquals("idPessoa", ToolReflections.getIdPropertyName(Pessoa.class));
        Method getItens = Pedido.class.getMethod("getItens");
        // For a List<Item> getter the element type is returned, not List.
        assertEquals(Item.class, ToolReflections.getReturnClass(getItens));
        assertEquals("itens", ToolReflections.getFieldName(getItens));
        assertEquals(getItens, ToolReflections.getReadMethod(Pedido.class, "itens"));
        assertEquals(getItens, ToolReflections.getMethodGet(ToolReflections.getField(Pedido.class, "itens"), Pedido.class));
        Method setNome = ToolReflections.getWriteMethod(Cliente.class, "nome");
        assertEquals(setNome, ToolReflections.getMethodSet(ToolReflections.getField(Cliente.class, "nome"), Cliente.class));
        // Six, one per field, so the inherited getClass is not counted.
        assertEquals(6, ToolReflections.getGetMethods(Pessoa.class).size());
        assertEquals(6, ToolReflections.getSetMethods(Pessoa.class).size());
        assertEquals("idPessoa", ToolReflections.getFieldWithAnnotation(Pessoa.class, Id.class).get(0).getName());

        Cliente c = new Cliente();
        ToolReflections.setIt(setNome, c, "Bia");
        assertEquals("Bia", c.getNome());

        assertEquals(0, ToolReflections.getDefValue(Integer.class));
        assertEquals("", ToolReflections.getDefValue(String.class));
        assertEquals(false, ToolReflections.getDefValue(Boolean.class));
        // Enums and arrays of primitives or wrappers all count.
        assertTrue(ToolReflections.isPrimitiveOrArray(TimeUnit.class));
        assertTrue(ToolReflections.isPrimitiveOrArray(int[].class));
        assertTrue(ToolReflections.isPrimitiveOrArray(Integer[].class));
        // TimeUnit has seven constants, from NANOSECONDS to DAYS.
        assertEquals(7, ToolReflections.getValuesEnum(TimeUnit.class).length);
        assertEquals("Pessoa", ToolReflections.getClassNameFromPath("a.b.Pessoa"));
        assertEquals(String.class, ToolReflections.getGenericTypeClass(Nomes.class));

        assertEquals("Pessoa", ToolReflections.getDescName(Pessoa.class));
        // For a getter, the description is the property name.
        assertEquals("nome", ToolReflections.getDescName(Cliente.class.getMethod("getNome")));
        // Only fields of the listed types are kept, and nome is Pessoa's sole String field.
        List<FieldClassInfo> fields = ToolReflections.getFieldClass(Pessoa.class.getName(), List.of(String.class));
        assertEquals(1, fields.size());
        assertEquals("nome", fields.get(0).getDescricao());
        assertEquals(String.class, fields.get(0).getClasse());
    }

    @Test
    void scansPackages() throws Exception {
        // A search of the finder package also finds StringOpFinder in its impl subpackage, so
        // subpackages are scanned; the count of 8 changes whenever an implementation is added or
        // removed.
        List<Class> finders = ToolReflections.getClassesFromInterface("com.fenrevio.basementortools.tools.finder", OpFinder.class);
        assertEquals(8, finders.size());
        assertTrue(finders.contains(StringOpFinder.class));

        List<Class<?>> loaded = List.of(ToolReflections.getClassesFromClassLoader("com.fenrevio.basementortools.tools.finder.impl"));
        // Every class found by interface also turns up under impl, next to RestrictionOption.
        assertTrue(loaded.containsAll(finders));
        assertTrue(loaded.contains(RestrictionOption.class));

        // Scans this test package, where only Cliente and Item carry @Entity; the expected order
        // is Cliente, then Item.
        assertEquals(List.of(Cliente.class, Item.class),
                ToolReflections.getClassFromPackage("com.fenrevio.basementortools.tools.reflections", Entity.class));
        assertTrue(List.of(ToolReflections.getClasses("com.fenrevio.basementortools.tools.finder.impl")).contains(RestrictionOption.class));
        // Without an annotation filter both methods return the same classes, compared as sets so
        // that order does not matter.
        assertEquals(Set.of(ToolReflections.getClassFromPackage("com.fenrevio.basementortools.tools.finder")),
                Set.of(ToolReflections.getClasses("com.fenrevio.basementortools.tools.finder")));
        assertTrue(List.of(ToolReflections.getClassFromPackage("com.fenrevio.basementortools.tools.finder.impl")).contains(StringOpFinder.class));
    }
}
