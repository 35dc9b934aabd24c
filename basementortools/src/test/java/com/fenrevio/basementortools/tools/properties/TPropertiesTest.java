/*
 * Writes an ini file through TProperties, with one key in the default section and one in a db
 * section, then reopens it to read both back. It then edits the loaded VOPropertiesFile model and
 * stores it with a comment, checking that both the change and the comment reach the file.
 */
package com.fenrevio.basementortools.tools.properties;

import com.fenrevio.basementortools.tools.properties.model.VOPropertiesFile;
import com.fenrevio.basementortools.tools.properties.model.VOSection;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TPropertiesTest {

    @Test
    void keysWithAndWithoutSectionSurviveStoreAndReopen(@TempDir Path dir) throws Exception {
        File ini = dir.resolve("a.ini").toFile();
        TProperties p = new TProperties(ini);
        // addProp returns the stored value, and the file exists before store has been called.
        assertEquals("v", p.addProp("k", "v"));
        assertTrue(ini.exists());
        p.addSection("db");
        p.addProp("db", "url", "jdbc:h2:mem");
        p.store();

        // Each new TProperties reads the file again, so only what was stored shows up.
        TProperties again = new TProperties(ini);
        assertEquals("v", again.getProp("k"));
        assertTrue(again.containsKey("k"));
        assertFalse(again.containsKey("nada"));
        assertEquals("jdbc:h2:mem", again.getProp("db", "url"));
        assertEquals("v", again.getDefaultSection().get("k"));
        // There are two sections: the default one holding k, and db.
        assertEquals(2, again.getSections().size());

        VOPropertiesFile data = again.getPropertiesFileData();
        VOSection db = data.getSections().stream().filter(s -> s.getName().equals("db")).findFirst().orElseThrow();
        assertEquals("jdbc:h2:mem", db.getProperty("url").getValue());
        db.getOrAddProperty("user", "sa");
        again.storePropertiesFileData(data, "config");
        TProperties third = new TProperties(ini);
        assertEquals("sa", third.getProp("db", "user"));
        assertEquals(1, again.getSection("db").length("url")); // the stored key is replaced, not repeated
        assertTrue(Files.readString(ini.toPath()).contains("config"));
    }
}
