/*
 * Asks the context class loader for every location that maps to a package path and loads the
 * classes that sit directly in each one, without running their static initializers. A jar URL is
 * walked entry by entry. Any other URL is treated as a folder on disk. Classes from all locations
 * are gathered into one array, so the same package spread over several jars or folders is merged.
 */
package com.fenrevio.basementortools.tools.reflections;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes of a package (not its sub-packages) through the context class loader, from
 * folders and jars.
 */
public class AuxReflectionPackClasses {

    public Class<?>[] getClasses(String packageName) throws ClassNotFoundException, IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String path = packageName.replace('.', '/');
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(path))) {
            if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        String name = entry.getName();
                        // Keeps only entries directly under the package. For path a/b, a/b/C.class
                        // passes, while a/b/c/D.class has another slash past the prefix and is
                        // skipped.
                        if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                            // Strips the six characters of ".class" and turns slashes into dots;
                            // false stops the class from being initialized.
                            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                        }
                    }
                }
            } else {
                // The file part of a URL is percent-encoded, so a folder with a space arrives as
                // %20 and must be decoded first.
                File[] files = new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8)).listFiles();
                // listFiles returns null when the path is not a readable directory, and that URL
                // then adds nothing.
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        String name = file.getName();
                        classes.add(Class.forName(packageName + '.' + name.substring(0, name.length() - 6), false, loader));
                    }
                }
            }
        }
        return classes.toArray(new Class[0]);
    }
}
