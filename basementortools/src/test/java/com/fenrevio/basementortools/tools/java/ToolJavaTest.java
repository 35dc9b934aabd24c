/*
 * Drives ToolJava end to end: source text is compiled to class bytes, and those bytes are loaded
 * back as raw bytes, as hex text and as Base64 text, each time instantiating the class and reading
 * its toString. It also checks that a packaged class loads by its full name, and that a syntax
 * error becomes an ExceptionInvalidState carrying the compiler's message. Both system properties
 * point at the JUnit temp folder for the whole test and are put back in finally.
 */
package com.fenrevio.basementortools.tools.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementorexceptions.exceptions.impl.invalidstate.ExceptionInvalidState;

import java.nio.file.Path;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolJavaTest {

    @Test
    void compileAndLoad(@TempDir Path dir) throws Exception {
        // compileCode works under user.dir and loadClass under java.io.tmpdir; keep both folders
        // out of the project and of earlier runs
        String userDir = System.getProperty("user.dir");
        String tmpDir = System.getProperty("java.io.tmpdir");
        System.setProperty("user.dir", dir.toString());
        System.setProperty("java.io.tmpdir", dir.toString());
        try {
            byte[] bytes = ToolJava.compileCode("Hello", "public class Hello{public String toString(){return \"hi\";}}");
            // 0xCAFEBABE is the magic number every class file starts with, so the bytes form a
            // real class.
            assertEquals("cafebabe", HexFormat.of().formatHex(bytes, 0, 4));
            assertEquals("hi", ToolJava.loadClass("Hello", bytes).getDeclaredConstructor().newInstance().toString());
            assertEquals("hi", ToolJava.loadClassHex("Hello", HexFormat.of().formatHex(bytes)).getDeclaredConstructor().newInstance().toString());
            assertEquals("hi", ToolJava.loadClassBase64("Hello", Base64.getEncoder().encodeToString(bytes)).getDeclaredConstructor().newInstance().toString());
            byte[] packaged = ToolJava.compileCode("Packaged", "package demo; public class Packaged{public String toString(){return \"pkg\";}}");
            // compileCode gets only the simple name, yet loading needs demo.Packaged, the name
            // that the package line declares.
            assertEquals("pkg", ToolJava.loadClass("demo.Packaged", packaged).getDeclaredConstructor().newInstance().toString());

            ExceptionInvalidState e = assertThrows(ExceptionInvalidState.class,
                    () -> ToolJava.compileCode("Bad", "public class Bad { int x = ; }"));
            assertTrue(e.getMessage().startsWith("E.TOL.000001 - "), e.getMessage());
            assertTrue(e.getMessage().contains("Bad.java:1: error"), e.getMessage());
        } finally {
            // These are restored even when an assertion fails, so later tests in the JVM see the
            // original folders.
            System.setProperty("user.dir", userDir);
            System.setProperty("java.io.tmpdir", tmpDir);
        }
    }
}
