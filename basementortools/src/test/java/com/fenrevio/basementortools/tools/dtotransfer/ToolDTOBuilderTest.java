/*
 * Checks ToolDTOBuilder converting between entity classes and DTO classes in both directions,
 * together with the annotations that steer each DTO field. Pedido and PedidoDTO cover flattened
 * paths such as clienteNome from cliente.nome, type changes between Date and Long and between Set
 * and List, captured toString values, and fields skipped in one direction or both. No and Ramo
 * form reference cycles that conversion must survive. The way back is checked with and without a
 * registered DTOEntityConversor, both into a new instance and into an existing one whose untouched
 * fields must survive.
 */
package com.fenrevio.basementortools.tools.dtotransfer;

import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOFieldToString;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOIgnoreField;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOMethod;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOOnlyView;
import com.fenrevio.basementortools.tools.dtotransfer.annotations.DTOToString;
import com.fenrevio.basementortools.tools.dtotransfer.conversor.DTOEntityConversor;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolDTOBuilderTest {

    @Getter @Setter
    public static class Cliente {
        private String nome;

        public String toString() {
            return "Cliente " + nome;
        }
    }

    @Getter @Setter
    public static class Item {
        private String produto;
    }

    @Getter @Setter
    public static class Pedido {
        private Long id;
        private Cliente cliente;
        private Cliente vendedor;
        private Cliente comprador;
        private Date data;
        private String obs;
        private String nota;
        private boolean ativo;
        // A Set beside the DTO's List: the DTO side must still get a List.
        private Set<Item> itens = new LinkedHashSet<>();

        public String toString() {
            return "Pedido#" + id;
        }
    }

    @Getter @Setter
    public static class ItemDTO {
        private String produto;
    }

    @Getter @Setter
    public static class PedidoDTO {
        private Long id;
        private String clienteNome;
        /**
         * One-way only: toEntity leaves vendedor alone even when the DTO carries a value, as
         * dtoToEntityWithConverters shows.
         */
        @DTOOnlyView
        private String vendedorNome;
        /**
         * ignore = false lets this field flow back, so the converter builds comprador from "Caio".
         */
        @DTOOnlyView(ignore = false)
        private String compradorNome;
        /**
         * Holds the Date as epoch milliseconds, so Date(0) maps to 0L and back again.
         */
        private Long data;
        /**
         * Skipped in both directions: the DTO gets null, and an existing entity keeps its own obs.
         */
        @DTOIgnoreField
        private String obs;
        /**
         * ignore = false makes the field copy normally, so "n" reaches the DTO.
         */
        @DTOIgnoreField(ignore = false)
        private String nota;
        private boolean ativo;
        /**
         * Reads the entity path cliente.nome, which gives "Ana", the same value as clienteNome.
         */
        @DTOMethod(methodPath = "cliente.nome")
        private String nomeCli;
        /**
         * Takes the toString of the whole entity, here "Pedido#1".
         */
        @DTOToString
        private String resumo;
        /**
         * Takes the toString of the entity field with the same name, here "Cliente Ana".
         */
        @DTOFieldToString
        private String cliente;
        private List<ItemDTO> itens;
    }

    // No points to its own type and, through Ramo, back to itself: the DTOs mirror both.
    @Getter @Setter
    public static class No {
        private String nome;
        private No pai;
        private Ramo ramo;
    }

    @Getter @Setter
    public static class Ramo {
        private No no;
    }

    @Getter @Setter
    public static class NoDTO {
        private String nome;
        private NoDTO pai;
        private RamoDTO ramo;
    }

    @Getter @Setter
    public static class RamoDTO {
        private NoDTO no;
    }

    /**
     * vendedor and comprador stay null, and the single item sits in the LinkedHashSet.
     */
    private static Pedido pedido() {
        Cliente c = new Cliente();
        c.setNome("Ana");
        Item i = new Item();
        i.setProduto("x");
        Pedido p = new Pedido();
        p.setId(1L);
        p.setCliente(c);
        p.setData(new Date(0));
        p.setObs("o");
        p.setNota("n");
        p.setAtivo(true);
        p.getItens().add(i);
        return p;
    }

    @Test
    void entityToDto() throws Exception {
        ToolDTOBuilder<Pedido, PedidoDTO> b = new ToolDTOBuilder<>(Pedido.class, PedidoDTO.class);
        PedidoDTO d = b.toDTO(List.of(pedido())).get(0);
        assertEquals(1L, d.getId());
        assertEquals("Ana", d.getClienteNome());
        assertNull(d.getVendedorNome());
        assertEquals(0L, d.getData());
        assertNull(d.getObs());
        assertEquals("n", d.getNota());
        assertTrue(d.isAtivo());
        assertEquals("Ana", d.getNomeCli());
        assertEquals("Pedido#1", d.getResumo());
        assertEquals("Cliente Ana", d.getCliente());
        // The entity's Set of items arrives on the DTO side as a LinkedList.
        assertInstanceOf(LinkedList.class, d.getItens());
        assertEquals("x", d.getItens().get(0).getProduto());
    }

    @Test
    void selfAndMutuallyReferencingObjects() throws Exception {
        No raiz = new No();
        raiz.setNome("r");
        No no = new No();
        no.setNome("a");
        no.setPai(raiz);
        no.setRamo(new Ramo());
        no.getRamo().setNo(no);
        // no.ramo.no points back to no, so merely returning shows the builder stops the cycle;
        // both references still come back filled.
        NoDTO d = new ToolDTOBuilder<No, NoDTO>(No.class, NoDTO.class).toDTO(no);
        assertEquals("r", d.getPai().getNome());
        assertEquals("a", d.getRamo().getNo().getNome());
    }

    @Test
    void dtoToEntityWithConverters() throws Exception {
        ToolDTOBuilder<Pedido, PedidoDTO> b = new ToolDTOBuilder<>(Pedido.class, PedidoDTO.class);
        PedidoDTO d = b.toDTO(pedido());
        d.setVendedorNome("Vera");
        d.setCompradorNome("Caio");

        // No converter: the default one only instantiates the class.
        Pedido e = b.toEntity(d);
        assertEquals(1L, e.getId());
        assertEquals(new Date(0), e.getData());
        assertNull(e.getObs());
        assertTrue(e.isAtivo());
        assertNotNull(e.getCliente());
        assertNull(e.getCliente().getNome());
        // vendedorNome is view-only, so "Vera" never creates a vendedor.
        assertNull(e.getVendedor());
        // The DTO's List goes back into the entity's own Set type.
        assertInstanceOf(LinkedHashSet.class, e.getItens());
        assertEquals("x", e.getItens().iterator().next().getProduto());

        DTOEntityConversor<Cliente, String> conv = new DTOEntityConversor<>() {
            public Cliente convertToEntity(Class<Cliente> entity, String entityField, String value) {
                Cliente c = new Cliente();
                c.setNome(value);
                return c;
            }

            public Class<Cliente> getEntity() {
                return Cliente.class;
            }

            public Class<String> getFieldType() {
                return String.class;
            }
        };
        // Once registered, this converter builds Cliente from a String DTO value instead of only
        // instantiating it.
        b.addDTOConverter(conv);
        Pedido existing = new Pedido();
        Cliente vendedor = new Cliente();
        existing.setVendedor(vendedor);
        existing.setObs("keep");
        // Writing into an existing entity returns that same instance.
        assertSame(existing, b.toEntity(d, existing));
        assertEquals("Ana", existing.getCliente().getNome());
        // The view-only field leaves the existing vendedor object in place instead of replacing
        // it.
        assertSame(vendedor, existing.getVendedor());
        assertEquals("Caio", existing.getComprador().getNome());
        assertEquals("keep", existing.getObs());

        b.removeDTOConverter(conv);
        // With entity conversion off, clienteNome no longer produces any Cliente.
        b.setConvertEntities(false);
        assertNull(b.toEntity(d).getCliente());
    }
}
