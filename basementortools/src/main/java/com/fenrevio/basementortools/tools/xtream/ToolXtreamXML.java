/*
 * Converts objects to XML and back with XStream, building a new XStream on a DOM driver for every
 * call so no settings carry over between calls. Each call passes its Pair list to setPairs, which
 * registers each class either through its annotations or under an explicit alias and adds it to
 * the allowed types. Only after that registration does the call serialize or parse.
 */
package com.fenrevio.basementortools.tools.xtream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ToolXtreamXML {

    /**
     * With no pairs, the runtime class of data is registered through its annotations and allowed;
     * given pairs replace that default entirely.
     */
    public static String toXML(Object data, Pair... pairsAlias) {
        XStream xStream = defaultXStream();
        if (pairsAlias.length == 0) {
            setPairs(xStream, new Pair(data.getClass()));
        } else {
            setPairs(xStream, pairsAlias);
        }
        return xStream.toXML(data);
    }

    /**
     * Pairs built from a class alone use that class's annotations, and the rest map their alias
     * text to the class. Every listed class, whichever kind, ends up in one allowTypes call.
     */
    private static void setPairs(XStream xStream, Pair... pairsAlias) {
        List<Class<?>> allow = new LinkedList<>();
        for (Pair pair : pairsAlias) {
            if (pair.justClazz) {
                xStream.processAnnotations(pair.clazz);
            } else {
                xStream.alias(pair.aliases, pair.clazz);
            }
            allow.add(pair.clazz);
        }
        xStream.allowTypes(allow.toArray(new Class[0]));
    }

    public static <T> T toObject(Class<T> clazz, String xml) {
        // The cast is unchecked, so XML whose root maps to another class fails with a
        // ClassCastException at the caller's assignment, not here.
        return (T) toObject(xml, new Pair(clazz));
    }

    public static Object toObject(String xml, Pair... pairsAlias) {
        XStream xStream = defaultXStream();
        setPairs(xStream, pairsAlias);
        return xStream.fromXML(xml);
    }

    private static XStream defaultXStream() {
        return new XStream(new DomDriver());
    }

    /**
     * Describes one class to register. The one-argument constructor sets justClazz, and then
     * aliases stays null and is never read.
     */
    @Getter
    @Setter
    public static class Pair {

        private String aliases;
        private Class<?> clazz;
        private boolean justClazz;

        public Pair(String aliases, Class<?> clazz) {
            this.aliases = aliases;
            this.clazz = clazz;
            setJustClazz(false);
        }

        public Pair(Class<?> clazz) {
            this.clazz = clazz;
            setJustClazz(true);
        }

    }

}
