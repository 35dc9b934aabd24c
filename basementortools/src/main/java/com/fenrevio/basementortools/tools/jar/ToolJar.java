/*
 * A single shared class loader that starts with no URLs and gains jar files through addFile. Each
 * file is registered at most once, tracked by a set that keeps insertion order, so classes are
 * searched in the order the jars were added.
 */
package com.fenrevio.basementortools.tools.jar;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashSet;
import java.util.Set;

public class ToolJar extends URLClassLoader {

    private static ToolJar singleton;

    private ToolJar() {
        super(new URL[0]);
    }

    public static ToolJar getInstance() {
        if (singleton == null) {
            singleton = new ToolJar();
        }
        return singleton;
    }

    private final Set<File> registeredFiles = new LinkedHashSet<>();

    public void addFile(File jarFile) throws MalformedURLException {
        if (!registeredFiles.contains(jarFile)) {
            // The jar: form ending in "!/" points the loader at the archive root; for example,
            // /opt/lib/a.jar becomes jar:file:/opt/lib/a.jar!/.
            String urlPath = "jar:file:" + jarFile.getAbsolutePath() + "!/";
            this.addURL(new URL(urlPath));
            registeredFiles.add(jarFile);
        }
    }
}
