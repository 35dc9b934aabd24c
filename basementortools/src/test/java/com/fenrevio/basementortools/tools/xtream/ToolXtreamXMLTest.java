/*
 * Runs an object through ToolXtreamXML to XML and back, once with an alias Pair and once plainly.
 * It also checks that reading XML against a Pair list that names only another class fails with
 * ForbiddenClassException.
 */
package com.fenrevio.basementortools.tools.xtream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenrevio.basementortools.tools.xtream.ToolXtreamXML.Pair;
import com.thoughtworks.xstream.security.ForbiddenClassException;

import org.junit.jupiter.api.Test;

class ToolXtreamXMLTest {

    public static class Pessoa {

        String nome;

        Pessoa(String nome) {
            this.nome = nome;
        }
    }

    public static class Outro {
    }

    @Test
    void objectToXmlAndBackWithAllowList() {
        String xml = ToolXtreamXML.toXML(new Pessoa("Ana"), new Pair("pessoa", Pessoa.class));
        // With the Pair, the root element takes the alias "pessoa" instead of the class name. The
        // output is indented by two spaces and ends without a newline.
        assertEquals("<pessoa>\n  <nome>Ana</nome>\n</pessoa>", xml);
        assertEquals("Ana", ((Pessoa) ToolXtreamXML.toObject(xml, new Pair("pessoa", Pessoa.class))).nome);

        String plain = ToolXtreamXML.toXML(new Pessoa("Bia"));
        assertEquals("Bia", ToolXtreamXML.toObject(Pessoa.class, plain).nome);
        // The plain XML names the Pessoa class, but only Outro is listed here, so reading it is
        // refused.
        assertThrows(ForbiddenClassException.class, () -> ToolXtreamXML.toObject(plain, new Pair("outro", Outro.class)));
    }
}
