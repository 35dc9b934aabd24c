/*
 * Compiles a one-class source with the system Java compiler, packs the class file into a jar, and
 * checks that the shared ToolJar loader keeps the jar only once when it is added twice, then loads
 * and instantiates the class from it.
 */
package com.fenrevio.basementortools.tools.jar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolJarTest {

    @Test
    void addJarAndLoadClass(@TempDir Path dir) throws Exception {
        Path src = Files.createDirectories(dir.resolve("demo")).resolve("Hello.java");
        Files.writeString(src, "package demo; public class Hello { public String toString() { return \"hi\"; } }");
        // A return of 0 means the compile succeeded; the null arguments use the standard streams,
        // and -d puts the class at demo/Hello.class under dir, where the jar step reads it.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
        File jar = dir.resolve("hello.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The entry name must follow the package path so the loader can resolve demo.Hello.
            out.putNextEntry(new JarEntry("demo/Hello.class"));
            out.write(Files.readAllBytes(dir.resolve("demo/Hello.class")));
        }

        ToolJar loader = ToolJar.getInstance();
        loader.addFile(jar);
        loader.addFile(jar);
        // getInstance hands out a shared loader, so a count of 1 holds only if nothing else in the
        // same JVM has added a file first.
        assertEquals(1, loader.getURLs().length);
        assertEquals("hi", loader.loadClass("demo.Hello").getDeclaredConstructor().newInstance().toString());
    }
}
