/*
 * Holds an editable copy of one INI section: its name, a description, and an ordered list of
 * VOProperty. It offers lookup by name and add-or-update helpers that never add a second property
 * whose name is already present.
 */
package com.fenrevio.basementortools.tools.properties.model;

import com.fenrevio.basementortools.tools.methods.TMethods;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VOSection {

    private String name;
    private String description;
    /**
     * Keeps the name given at construction and has no setter, so after setName it still shows
     * which section this was loaded as.
     */
    @Setter(AccessLevel.NONE)
    private String nameOld;
    private List<VOProperty> properties;

    public VOSection(String name) {
        this.properties = new LinkedList<>();
        this.name = name;
        this.description = name;
        this.nameOld = name;
    }

    /**
     * Linear search that returns the first property whose name matches under TMethods.isEquals, or
     * null if none matches.
     */
    public VOProperty getProperty(String propName) {
        Optional<VOProperty> found = this.getProperties().stream().filter(i -> TMethods.isEquals(i.getName(), propName)).findFirst();
        if (found.isPresent()) {
            return found.get();
        }
        return null;
    }

    public VOProperty getOrAddProperty(String propName) {
        VOProperty v = getProperty(propName);
        if (v != null) {
            return v;
        } else {
            return addProperty(propName);
        }
    }

    /**
     * Sets the value on either the existing property or the newly added one.
     */
    public VOProperty getOrAddProperty(String propName, String value) {
        VOProperty v = getOrAddProperty(propName);
        v.setValue(value);
        return v;
    }

    /**
     * When a property of the same name exists, only its value is copied across; the passed object
     * itself is not added.
     */
    public void addProperty(VOProperty property) {
        VOProperty v = getProperty(property.getName());
        if (v == null) {
            getProperties().add(property);
        } else {
            v.setValue(property.getValue());
        }
    }

    public VOProperty addProperty(String name) {
        VOProperty v = getProperty(name);
        if (v == null) {
            v = new VOProperty(this, name);
            getProperties().add(v);
        }
        return v;
    }

    @Override
    public String toString() {
        return getDescription() + "(" + getName() + ")";
    }

}
