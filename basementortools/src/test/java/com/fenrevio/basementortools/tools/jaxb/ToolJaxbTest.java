package com.fenrevio.basementortools.tools.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenrevio.basementorexceptions.exceptions.impl.jaxb.ExceptionJaxb;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;

class ToolJaxbTest {

    @XmlRootElement
    public static class Pessoa {

        public String nome;
    }

    @Test
    void objectToXmlAndBack() throws Exception {
        Pessoa p = new Pessoa();
        p.nome = "Ana";
        String xml = ToolJaxb.toXMl(p);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><pessoa><nome>Ana</nome></pessoa>", xml);
        assertEquals("Ana", ToolJaxb.toObject(xml, Pessoa.class).nome);
        // a control character is refused by the parser, then cleaned out on the retry
        assertEquals("Ana", ToolJaxb.toObject(xml.replace("Ana", "A\u0001na"), Pessoa.class).nome);
        // a lone surrogate is removed on the first retry, not turned into '?'
        assertEquals("Ana", ToolJaxb.toObject(xml.replace("Ana", "A\uD800na"), Pessoa.class).nome);

        String xxe = "<?xml version=\"1.0\"?><!DOCTYPE pessoa [<!ENTITY x SYSTEM \"file:///etc/hostname\">]>"
                + "<pessoa><nome>&x;</nome></pessoa>";
        assertThrows(ExceptionJaxb.class, () -> ToolJaxb.toObject(xxe, Pessoa.class));
    }
}
