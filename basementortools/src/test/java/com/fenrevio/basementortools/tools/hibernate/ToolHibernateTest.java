/*
 * Checks ToolHibernate, ToolReflections and ToolMethods against small JPA entities whose mapping
 * annotations sit on getters. Cliente, Item and Pedido go into an in-memory H2 session factory
 * that database() builds once and fills with one Pedido, its Cliente and one Item; tests reload
 * that row to get Hibernate proxies and persistent collections. Conta, Nota and Pessoa are only
 * inspected by reflection, covering Long and Integer versions, an entity without id, a one-to-one
 * join and a cascade cycle. close() shuts the factory after all tests.
 */
package com.fenrevio.basementortools.tools.hibernate;

import com.fenrevio.basementortools.tools.methods.ToolMethods;
import com.fenrevio.basementortools.tools.reflections.ToolReflections;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.collection.internal.PersistentBag;
import org.hibernate.proxy.HibernateProxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolHibernateTest {

    // Mapping annotations sit on the public getters (property access), where ToolHibernate reads them.
    @Entity
    @Table(name = "CLIENTE")
    public static class Cliente {
        private Long id;
        private String nome;
        private Integer pontos;

        @Id @GeneratedValue
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        /**
         * Explicit column name, expected back by getFieldDatabase for the path cliente.nome.
         */
        @Column(name = "NM_CLIENTE")
        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
        /**
         * Left null when persisted, so the loaded Cliente only gets 0 from
         * setDefaultValuesWhenNull.
         */
        public Integer getPontos() { return pontos; }
        public void setPontos(Integer pontos) { this.pontos = pontos; }
    }

    @Entity
    public static class Item {
        private Long id;
        private Integer qtd;
        private Pedido pedido;

        @Id @GeneratedValue
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Integer getQtd() { return qtd; }
        public void setQtd(Integer qtd) { this.qtd = qtd; }
        /**
         * Owning side of Pedido.itens; getFieldDatabase reports this join column for itens,
         * prefixed by the Item table name.
         */
        @ManyToOne @JoinColumn(name = "ID_PEDIDO")
        public Pedido getPedido() { return pedido; }
        public void setPedido(Pedido pedido) { this.pedido = pedido; }
    }

    @Entity
    public static class Pedido {
        private Long id;
        private Timestamp versao;
        private Integer qtd;
        private String nome;
        private Cliente cliente;
        private List<Item> itens;

        @Id @GeneratedValue
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        /**
         * Timestamp version: setVersion with a long expects new Timestamp of those milliseconds,
         * and getVersionEntity the milliseconds as text.
         */
        @Version
        public Timestamp getVersao() { return versao; }
        public void setVersao(Timestamp versao) { this.versao = versao; }
        public Integer getQtd() { return qtd; }
        public void setQtd(Integer qtd) { this.qtd = qtd; }
        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
        /**
         * Lazy, so a loaded Pedido holds a HibernateProxy for its Cliente; PERSIST lets persisting
         * the Pedido insert the new Cliente.
         */
        @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST) @JoinColumn(name = "ID_CLIENTE")
        public Cliente getCliente() { return cliente; }
        public void setCliente(Cliente cliente) { this.cliente = cliente; }
        /**
         * Inverse side mapped by Item.pedido; cascade ALL lets persisting the Pedido insert its
         * Item.
         */
        @OneToMany(mappedBy = "pedido", cascade = CascadeType.ALL)
        public List<Item> getItens() { return itens; }
        public void setItens(List<Item> itens) { this.itens = itens; }
        /**
         * Not persisted, so it must stay out of the managed getter list.
         */
        @Transient
        public String getResumo() { return "P" + id; }
    }

    // Not mapped in the session factory: only read by reflection.
    @Entity
    public static class Conta {
        private Long id;
        private Long versao;
        private Boolean ativo;
        private Cliente titular;

        @Id
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        /**
         * Long version, which setVersion sets straight from its long argument.
         */
        @Version
        public Long getVersao() { return versao; }
        public void setVersao(Long versao) { this.versao = versao; }
        /**
         * Boolean with no value, expected false after defaults are applied.
         */
        public Boolean getAtivo() { return ativo; }
        public void setAtivo(Boolean ativo) { this.ativo = ativo; }
        /**
         * Join column read by getFieldDatabase although Conta is not in the session factory.
         */
        @OneToOne @JoinColumn(name = "ID_TITULAR")
        public Cliente getTitular() { return titular; }
        public void setTitular(Cliente titular) { this.titular = titular; }
    }

    /**
     * No id and an Integer version, so setVersion must narrow the long 3L to 3.
     */
    @Entity
    public static class Nota {
        private Integer versao;

        @Version
        public Integer getVersao() { return versao; }
        public void setVersao(Integer versao) { this.versao = versao; }
    }

    // Not mapped: two of these cascade to each other.
    @Entity
    public static class Pessoa {
        private Long id;
        private Integer idade;
        private Pessoa conjuge;

        @Id
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Integer getIdade() { return idade; }
        public void setIdade(Integer idade) { this.idade = idade; }
        /**
         * Cascaded self-reference: two instances pointing at each other form a cycle that
         * setDefaultValuesWhenNull must walk and still finish.
         */
        @OneToOne(cascade = CascadeType.ALL)
        public Pessoa getConjuge() { return conjuge; }
        public void setConjuge(Pessoa conjuge) { this.conjuge = conjuge; }
    }

    /**
     * Built once for the class; each test opens its own sessions.
     */
    private static SessionFactory sf;
    /**
     * Generated id of the Pedido saved in database(), used to reload it.
     */
    private static Long pedidoId;

    @BeforeAll
    static void database() {
        // create-drop builds the schema from the three registered classes, and DB_CLOSE_DELAY=-1
        // keeps the in-memory database alive between sessions.
        sf = new Configuration()
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", "jdbc:h2:mem:toolhibernate;DB_CLOSE_DELAY=-1")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.hbm2ddl.auto", "create-drop")
                .addAnnotatedClass(Cliente.class).addAnnotatedClass(Item.class).addAnnotatedClass(Pedido.class)
                .buildSessionFactory();
        Cliente c = new Cliente();
        c.setNome("Ana");
        Pedido p = new Pedido();
        // Both sides of Pedido and Item are set so the Item row gets its ID_PEDIDO; the cascades
        // then save all three rows from one persist call.
        p.setCliente(c);
        Item i = new Item();
        i.setPedido(p);
        p.setItens(new ArrayList<>(List.of(i)));
        try (Session s = sf.openSession()) {
            s.beginTransaction();
            s.persist(p);
            s.getTransaction().commit();
        }
        pedidoId = p.getId();
    }

    @AfterAll
    static void close() {
        sf.close();
    }

    @Test
    void idAndVersion() throws Exception {
        Pedido p = new Pedido();
        p.setId(5L);
        p.setVersao(new Timestamp(1000));
        // getIdFromEntity returns the id value, or null for an object without one;
        // getVersionEntity gives the Timestamp version's milliseconds as text.
        assertEquals(5L, ToolHibernate.getIdFromEntity(p));
        assertEquals("1000", ToolHibernate.getVersionEntity(p));
        ToolHibernate.setVersion(p, 2000L);
        assertEquals(new Timestamp(2000), p.getVersao());
        assertEquals("id", ToolReflections.getIdPropertyName(Pedido.class));
        assertEquals(5L, ToolReflections.getIdValueFromVOModel(p));
        assertNull(ToolHibernate.getIdFromEntity(new Object()));

        Conta conta = new Conta();
        // setVersion converts the long to the version property's type.
        ToolHibernate.setVersion(conta, 5L);
        assertEquals(5L, conta.getVersao());
        Nota nota = new Nota();
        ToolHibernate.setVersion(nota, 3L);
        assertEquals(3, nota.getVersao());

        try (Session s = sf.openSession()) {
            s.beginTransaction();
            // load returns an uninitialised proxy, so getIdFromEntity and setVersion have to reach
            // the entity behind it; the rollback keeps the changed version out of the database.
            Pedido proxy = s.load(Pedido.class, pedidoId);
            assertInstanceOf(HibernateProxy.class, proxy);
            assertEquals(pedidoId, ToolHibernate.getIdFromEntity(proxy));
            ToolHibernate.setVersion(proxy, 3000L);
            assertEquals("3000", ToolHibernate.getVersionEntity(proxy));
            s.getTransaction().rollback();
        }
    }

    @Test
    void jpaMetadata() throws Exception {
        // Dotted paths follow relations: cliente.nome ends on NM_CLIENTE, a ManyToOne or OneToOne
        // gives its join column, and a OneToMany gives child table and join column split by a
        // slash; tables come from @Table or else the upper-cased class name.
        assertEquals("NM_CLIENTE", ToolReflections.getFieldDatabase(Pedido.class, "cliente.nome"));
        assertEquals("ID_CLIENTE", ToolReflections.getFieldDatabase(Pedido.class.getName(), "cliente"));
        assertEquals("ITEM/ID_PEDIDO", ToolReflections.getFieldDatabase(Pedido.class, "itens"));
        assertEquals("ID_TITULAR", ToolReflections.getFieldDatabase(Conta.class, "titular"));
        assertEquals("CLIENTE", ToolReflections.getTableName(Cliente.class));
        assertEquals("ITEM", ToolReflections.getTableName(Item.class.getName()));
        // The canonical name of the class at the path's end is returned; itens.pedido steps from
        // the element type Item back to Pedido.
        assertEquals(Cliente.class.getCanonicalName(), ToolReflections.getClassEntityFromPath(Pedido.class.getName(), "cliente"));
        assertEquals(Pedido.class.getCanonicalName(), ToolReflections.getClassEntityFromPath(Pedido.class.getName(), "itens.pedido"));

        Method itens = Pedido.class.getMethod("getItens");
        Method cliente = Pedido.class.getMethod("getCliente");
        // A collection getter reports its element type and a single relation its return type.
        assertEquals(Item.class, ToolReflections.getHibernateEntityClass(itens));
        assertEquals(Item.class, ToolReflections.getHibernateReturnType(itens));
        assertEquals(Cliente.class, ToolReflections.getHibernateReturnType(cliente));
        // Both the ALL cascade on getItens and the PERSIST one on getCliente count, while
        // getPedido declares none.
        assertTrue(ToolReflections.hasCascade(itens));
        assertTrue(ToolReflections.hasCascadeAnnotation(cliente));
        assertFalse(ToolReflections.hasCascade(Item.class.getMethod("getPedido")));
        // isEntity accepts an entity class and a getter returning one, and rejects a String
        // getter.
        assertTrue(ToolReflections.isEntity(cliente));
        assertFalse(ToolReflections.isEntity(Pedido.class.getMethod("getNome")));
        assertTrue(ToolReflections.isEntity(Cliente.class));
        assertFalse(ToolReflections.isPersisted(Pedido.class.getMethod("getResumo")));
        assertFalse(ToolReflections.getGetMethodsManagedHibernate(Pedido.class).stream()
                .anyMatch(m -> m.getName().equals("getResumo")));
    }

    @Test
    void defaultsAlongCascades() throws Exception {
        // Null Integer, Boolean and list properties get 0, false and an empty list, while String,
        // id and version properties stay null.
        Pedido novo = new Pedido();
        ToolMethods.setDefaultValuesWhenNull(novo);
        assertEquals(0, novo.getQtd());
        assertNull(novo.getNome());
        assertEquals(List.of(), novo.getItens());
        assertNull(novo.getId());
        Conta conta = new Conta();
        ToolMethods.setDefaultValuesWhenNull(conta);
        assertNull(conta.getVersao());
        assertEquals(false, conta.getAtivo());
        // a and b point at each other through a cascaded relation and both get idade 0, so
        // defaults follow cascades into related entities.
        Pessoa a = new Pessoa();
        Pessoa b = new Pessoa();
        a.setConjuge(b);
        b.setConjuge(a);
        ToolMethods.setDefaultValuesWhenNull(a);
        assertEquals(0, a.getIdade());
        assertEquals(0, b.getIdade());

        try (Session s = sf.openSession()) {
            // The loaded Pedido has a lazy Cliente proxy and a PersistentBag; given a list, each
            // element is processed and defaults must reach through both while the session is open,
            // leaving the stored nome Ana untouched.
            Pedido p = s.get(Pedido.class, pedidoId);
            assertInstanceOf(HibernateProxy.class, p.getCliente());
            assertInstanceOf(PersistentBag.class, p.getItens());
            ToolMethods.setDefaultValuesWhenNull(List.of(p));
            assertEquals(0, p.getQtd());
            assertEquals(0, p.getItens().get(0).getQtd());
            assertEquals(0, p.getCliente().getPontos());
            assertEquals("Ana", p.getCliente().getNome());
        }
    }
}
