/*
 * Converts objects to XML text and back with JAXB. The marshalling methods build a context, can
 * install an empty-prefix mapper and then edit the output as text to drop certain namespace
 * declarations and ns2 prefixes. Unmarshalling goes through unmarshalSafe, a StAX reader with DTD
 * and external entity support turned off. It retries up to twice on the input after cleaning it
 * with ToolString helpers. Params carries the two marshalling switches as a chainable bean.
 */
package com.fenrevio.basementortools.tools.jaxb;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.jaxb.ExceptionJaxb;
import com.fenrevio.basementortools.tools.file.ToolFile;
import com.fenrevio.basementortools.tools.string.ToolString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

public class ToolJaxb {

    /**
     * Maps every namespace to the empty prefix.
     */
    public static class PreferredMapper extends NamespacePrefixMapper {

        /**
         * Ignores both the suggestion and requirePrefix, so no namespace ever receives a named
         * prefix.
         */
        @Override
        public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
            return "";
        }
    }

    /**
     * Lombok setters return this, so new Params().setIgnoreNamespace(true).setFormatXML(f) builds
     * a configuration in one expression. Both flags default to false.
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    public static class Params {

        private boolean ignoreNamespace;
        private boolean formatXML;

    }

    /**
     * Prefixes are suppressed and the output is not indented.
     */
    public static String toXMl(Object t) throws ExceptionJaxb {
        return toXMl(t, new Params().setIgnoreNamespace(true));
    }

    /**
     * The context is built from a context path and class loader rather than from the object's
     * class. The empty-prefix mapper is always applied, and afterwards only xmldsig declarations
     * are stripped.
     */
    public static String toXMl(Object t, boolean formatXml, String contextPath, ClassLoader classLoader) throws ExceptionJaxb {
        try {
            JAXBContext jc = JAXBContext.newInstance(contextPath, classLoader);
            Marshaller m = jc.createMarshaller();
            // This property key belongs to the com.sun.xml.bind runtime. A provider that does not
            // recognise it throws PropertyException, which is a JAXBException.
            m.setProperty("com.sun.xml.bind.namespacePrefixMapper", new PreferredMapper());
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatXml);
            m.marshal(t, b);
            // String.valueOf calls the stream's toString, which decodes with the platform default
            // charset.
            String st = String.valueOf(b);
            // replaceAll takes regular expressions, so the dots in the URI match any character.
            // Each pattern removes a declaration together with its leading space.
            st = st.replaceAll(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns:ns3=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            return st;
        } catch (JAXBException ex) {
            ex.printStackTrace();
            throw new ExceptionJaxb(ex);
        }
    }

    public static String toXMl(Object t, boolean formatXml) throws ExceptionJaxb {
        return toXMl(t, new Params().setIgnoreNamespace(true).setFormatXML(formatXml));
    }

    public static String toXMl(Object t, Params params) throws ExceptionJaxb {
        try {
            // The context comes from the runtime class of t, so t must not be null.
            JAXBContext jc = JAXBContext.newInstance(t.getClass());
            Marshaller m = jc.createMarshaller();
            if (params.ignoreNamespace) {
                m.setProperty("com.sun.xml.bind.namespacePrefixMapper", new PreferredMapper());
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (params.formatXML) {
                m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            }
            m.marshal(t, b);
            String st = String.valueOf(b);
            // strip namespace declarations and ns2 prefixes from the generated XML
            st = st.replaceAll("xmlns:ns2=\"http://www.esocial.gov.br/schema/evt/evtAdmPrelim/v_S_01_00_00\" ", "");
            st = st.replaceAll(" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns:ns3=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns=\"http://www.w3.org/2000/09/xmldsig#\"", "");
            st = st.replaceAll(" xmlns=\"http://www.reinf.esocial.gov.br/schemas/envioLoteEventos/v1_05_01\"", "");
            // Together these turn <ns2:evt xmlns:ns2="u"> into <evt xmlns="u">, so a prefixed
            // namespace becomes the default one. The replacements act on the whole text, content
            // included.
            st = st.replaceAll("ns2:", "");
            st = st.replaceAll(":ns2", "");
            return st;
        } catch (JAXBException ex) {
            ex.printStackTrace();
            throw new ExceptionJaxb(ex);
        }
    }

    /**
     * All attempts reuse the same Unmarshaller, and each cleaning builds on the previous one. The
     * third attempt therefore sees text passed through both helpers. Only a failure there reaches
     * the outer catch and becomes ExceptionJaxb.
     */
    public static <T> T toObject(String xml, Class<T> toRet) throws ExceptionJaxb {
        try {
            JAXBContext jc = JAXBContext.newInstance(toRet);
            Unmarshaller um = jc.createUnmarshaller();
            // retry after cleaning invalid UTF-8 and then illegal XML characters
            try {
                Object o = unmarshalSafe(um, xml);
                // Roots declared without a root-element annotation come back wrapped in a
                // JAXBElement and are unwrapped to the value. The cast to T is unchecked, so a
                // mismatched type fails later at the caller.
                if (o instanceof JAXBElement) {
                    return (T) ((JAXBElement) o).getValue();
                } else {
                    return (T) o;
                }
            } catch (JAXBException ex) {
                ex.printStackTrace();
                try {
                    xml = ToolString.clearInvalidUTF8Char(xml);
                    Object o = unmarshalSafe(um, xml);
                    if (o instanceof JAXBElement) {
                        return (T) ((JAXBElement) o).getValue();
                    } else {
                        return (T) o;
                    }
                } catch (JAXBException ex1) {
                    ex1.printStackTrace();
                    xml = ToolString.removeIllegalXMLChar(xml);
                    Object o = unmarshalSafe(um, xml);
                    if (o instanceof JAXBElement) {
                        return (T) ((JAXBElement) o).getValue();
                    } else {
                        return (T) o;
                    }
                }
            }
        } catch (JAXBException ex) {
            ex.printStackTrace();
            throw new ExceptionJaxb(ex);
        }
    }

    /**
     * Unmarshals through a StAX reader with DTDs and external entities disabled.
     */
    private static Object unmarshalSafe(Unmarshaller um, String xml) throws JAXBException {
        try {
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = xif.createXMLStreamReader(new StringReader(xml));
            return um.unmarshal(reader);
        } catch (XMLStreamException ex) {
            throw new JAXBException(ex);
        }
    }

    /**
     * Reads the file as text through ToolFile.getConteudoArquivo and passes it to the string
     * overload, retries included.
     */
    public static <T> T toObject(File file, Class<T> toRet) throws ExceptionIO, ExceptionJaxb {
        return toObject(ToolFile.getConteudoArquivo(file), toRet);
    }

}
