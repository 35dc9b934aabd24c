/*
 * Wraps one INI file, read through ini4j's Wini, as a store of properties grouped into sections.
 * The constructor loads the file if it exists and otherwise starts empty. Every read, write and
 * key check finds its section through getOrCreateSection, which may write the file and add a "?"
 * section. Edits stay in the in-memory Wini until store or storePropertiesFileData writes the
 * whole file back. getPropertiesFileData and storePropertiesFileData convert to and from the
 * VOPropertiesFile/VOSection/VOProperty tree.
 */
package com.fenrevio.basementortools.tools.properties;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorlogger.TLogger;
import com.fenrevio.basementortools.tools.methods.TMethods;
import com.fenrevio.basementortools.tools.properties.model.VOPropertiesFile;
import com.fenrevio.basementortools.tools.properties.model.VOProperty;
import com.fenrevio.basementortools.tools.properties.model.VOSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map.Entry;
import java.util.Set;

import org.ini4j.Profile.Section;
import org.ini4j.Wini;

public class TProperties {

    /**
     * Callers pass this name to mean the default section, but getOrCreateSection never looks it up
     * as a section name and goes straight to the "?" section.
     */
    public static final String DEFAULT_PROPERTIES_SECTION = "default.section";
    public static final String NO_SECTION_NAME = "?";
    private final File propsFile;
    private final Wini ini;

    /**
     * A missing file is not created here; the first call that resolves a section writes it. A read
     * or parse failure is logged and rethrown as ExceptionIO.
     */
    public TProperties(File propsFile) throws ExceptionIO {
        this.propsFile = propsFile;
        try {
            if (!propsFile.exists()) {
                ini = new Wini();
            } else {
                ini = new Wini(propsFile);
            }
        } catch (IOException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    public String getProp(String propkey) throws ExceptionIO {
        return getPropInternal(DEFAULT_PROPERTIES_SECTION, propkey, "");
    }

    public String getProp(String section, String propkey) throws ExceptionIO {
        return getPropInternal(section, propkey, "");
    }

    /**
     * Returns the value read back from the section after the put. Nothing reaches disk until store
     * is called.
     */
    public String addProp(String propkey, String propValue) throws ExceptionIO {
        return setPropInternal(DEFAULT_PROPERTIES_SECTION, propkey, propValue);
    }

    public String addProp(String section, String propkey, String propValue) throws ExceptionIO {
        return setPropInternal(section, propkey, propValue);
    }

    /**
     * Passes NO_SECTION_NAME, which getOrCreateSection resolves to the "?" section just as it does
     * the default section name.
     */
    public boolean containsKey(String propkey) throws ExceptionIO {
        return containsKey(NO_SECTION_NAME, propkey);
    }

    public boolean containsKey(String section, String propkey) throws ExceptionIO {
        try {
            Section sec = getOrCreateSection(section);
            // Reached only if getOrCreateSection finds no section; a "?" section is then added in
            // memory only, without storing.
            if (sec == null) {
                sec = ini.add(NO_SECTION_NAME);
            }
            return sec.containsKey(propkey);
        } catch (IOException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    public Set<String> getSections() {
        return ini.keySet();
    }

    /**
     * Resolution order: "db" returns section db if present. A missing name or "default.section"
     * falls back to "?". If there is no "?" and the Wini has no sections at all, "?" is added and
     * the file is stored. Otherwise the first section in the Wini is used. A missing file is first
     * written from the current content, so even a plain read can create the file.
     */
    protected Section getOrCreateSection(String section) throws IOException, ExceptionIO {
        if (!getPropsFile().exists()) {
            tryToCreateDefault(ini);
        }
        Section sec = null;
        if (!TMethods.isEquals(section, DEFAULT_PROPERTIES_SECTION)) {
            sec = getSection(section);
        }
        if (sec == null) {
            sec = getSection(NO_SECTION_NAME);
        }
        if (sec == null && getSections().isEmpty()) {
            sec = addSection(NO_SECTION_NAME);
            store();
        }
        if (sec == null && !ini.entrySet().isEmpty()) {
            sec = ini.entrySet().iterator().next().getValue();
        }
        return sec;
    }

    protected String setPropInternal(String section, String propkey, String propValue) throws ExceptionIO {
        try {
            Section sec = getOrCreateSection(section);
            sec.put(propkey, propValue);
            return sec.get(propkey);
        } catch (IOException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * The result may come from the "?" section or the first section rather than the one asked for,
     * when that section does not exist.
     */
    protected String getPropInternal(String section, String propkey, String propValue) throws ExceptionIO {
        try {
            Section sec = getOrCreateSection(section);
            return sec.get(propkey);
        } catch (IOException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    public void setProperty(String key, String propValue) throws ExceptionIO {
        this.addProp(key, propValue);
    }

    public void setProperty(String section, String key, String propValue) throws ExceptionIO {
        this.addProp(section, key, propValue);
    }

    /**
     * Writes the current content, which may be empty, so that the file exists before sections are
     * resolved.
     */
    private void tryToCreateDefault(Wini ini) throws IOException {
        ini.store(getPropsFile());
    }

    /**
     * Builds a snapshot with one VOSection per Wini section and its properties in the Wini's
     * order. The "?" section keeps "?" as its name but gets DEFAULT_PROPERTIES_SECTION as its
     * description.
     */
    public VOPropertiesFile getPropertiesFileData() throws ExceptionIO {

        //get sections
        Set<Entry<String, Section>> data = ini.entrySet();

        VOPropertiesFile pf = new VOPropertiesFile(getPropsFile().getName());

        for (Entry<String, Section> entry : data) {

            VOSection s = new VOSection(entry.getKey());

            if (TMethods.isEquals(s.getName(), NO_SECTION_NAME)) {
                s.setDescription(TProperties.DEFAULT_PROPERTIES_SECTION);
            }

            pf.getSections().add(s);

            for (Entry<String, String> prop : entry.getValue().entrySet()) {

                VOProperty vp = new VOProperty(s, prop.getKey(), prop.getValue());
                s.getProperties().add(vp);

            }

        }

        return pf;

    }

    public void storePropertiesFileData(VOPropertiesFile f) throws ExceptionIO {
        storePropertiesFileData(f, "");
    }

    /**
     * Merges rather than replaces: sections and keys absent from f stay as they are. Sections are
     * matched by getName, so a VOSection renamed with setName is added as a new section beside the
     * old one. Blank comments leave the existing file comment unchanged.
     */
    public void storePropertiesFileData(VOPropertiesFile f, String comments) throws ExceptionIO {

        if (TMethods.isStrWithData(comments)) {
            ini.setComment(comments);
        }

        for (VOSection section : f.getSections()) {

            Section profileSection = ini.get(section.getName());

            if (profileSection == null) {
                profileSection = ini.add(section.getName());
            }

            for (VOProperty property : section.getProperties()) {
                // Section.put replaces the value of a key that is already there.
                profileSection.put(property.getName(), property.getValue());
            }

        }

        //store

        store();

    }

    public File getPropsFile() {
        return propsFile;
    }

    /**
     * FileOutputStream truncates the file and the whole Wini is rewritten. try-with-resources
     * closes the stream even when the write fails.
     */
    public void store() throws ExceptionIO {
        try (FileOutputStream fout = new FileOutputStream(getPropsFile())) {
            ini.store(fout);
            fout.flush();
        } catch (IOException ex) {
            TLogger.get(getClass()).error(ex);
            throw new ExceptionIO(ex);
        }
    }

    /**
     * Returns null while no "?" section exists, whereas getOrCreateSection would add one.
     */
    public Section getDefaultSection() {
        return ini.get(NO_SECTION_NAME);
    }

    public Section getSection(String name) {
        return ini.get(name);
    }

    public Section addSection(String name) {
        return ini.add(name);
    }

}
