/*
 * Exercises ToolJson on both writing and reading: ASCII escaping, pretty printing, collections,
 * unknown properties, null input, generic types and a file round trip. ToolJsonSchema then
 * generates a schema from a class and validates documents against it.
 */
package com.fenrevio.basementortools.tools.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.everit.json.schema.ValidationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolJsonTest {

    public static class P {

        public int x;
    }

    @Test
    void toJsonAndBack(@TempDir Path dir) throws Exception {
        assertEquals("{\"a\":\"\\u00E3\"}", ToolJson.toJson(Map.of("a", "ã")));
        assertEquals("{\"a\":\"ã\"}", ToolJson.toJson(Map.of("a", "ã"), false));
        // Stripping \r lets the check pass whatever line separator the platform uses.
        assertEquals("{\n  \"a\" : 1\n}", ToolJson.toJsonPrettyPrint(Map.of("a", 1)).replace("\r", ""));
        assertEquals("[\"x\"]", ToolJson.toJson(new HashSet<>(List.of("x"))));
        assertEquals("[1,2]", ToolJson.toJsonList(List.of(1, 2), List.class));

        // propIgnoreUndefined lets the unknown property y pass, because P only has x.
        assertEquals(1, ToolJson.readJson("{\"x\":1,\"y\":2}", P.class, ToolJson.propIgnoreUndefined()).x);
        assertThrows(ExceptionIO.class, () -> ToolJson.readJson("{\"x\":1,\"y\":2}", P.class));
        assertNull(ToolJson.readJson((String) null, P.class));
        assertEquals(Map.of("a", List.of(1, 2)), ToolJson.readJson("{\"a\":[1,2]}", new TypeReference<Map<String, List<Integer>>>() {
        }));
        // A single object rather than an array still comes back wrapped in a one-element list.
        assertEquals(List.of(Map.of("a", 1)), ToolJson.readJsonAsMapList("{\"a\":1}"));
        // Key order follows the document, so the linked map yields a and then b.
        assertEquals(List.of("a", "b"), List.copyOf(ToolJson.readJsonAsLinkedMap("{\"a\":1,\"b\":2}").keySet()));

        P p = new P();
        p.x = 5;
        File f = dir.resolve("p.json").toFile();
        // The object is written as a list so that readJsonList can read it back from the same
        // file.
        ToolJson.toJson(List.of(p), f);
        List<P> back = ToolJson.readJsonList(f, P.class);
        assertEquals(5, back.get(0).x);
    }

    @Test
    void schemaFromClassAndValidation() throws Exception {
        String schema = ToolJsonSchema.generateSchema(P.class);
        assertTrue(schema.contains("\"x\":{\"type\":\"integer\"}"), schema);
        assertTrue(ToolJsonSchema.validateJson(schema, "{\"x\":1}"));
        // An invalid document throws ValidationException instead of returning false.
        assertThrows(ValidationException.class, () -> ToolJsonSchema.validateJson(schema, "{\"x\":\"a\"}"));

        String required = "{\"type\":\"object\",\"required\":[\"a\"]}";
        assertTrue(ToolJsonSchema.validateJson(required, "{\"a\":1}"));
        assertThrows(ValidationException.class, () -> ToolJsonSchema.validateJson(required, "{}"));
    }
}
