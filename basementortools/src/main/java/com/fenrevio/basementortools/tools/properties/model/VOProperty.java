/*
 * One key of an INI section, with a link back to the section that holds it. The two-argument
 * constructor leaves value null; the three-argument one chains to it and then sets the value.
 */
package com.fenrevio.basementortools.tools.properties.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One key of an INI section.
 */
@Getter
@Setter
public class VOProperty {

    private VOSection section;
    private String name;
    private String value;

    public VOProperty(VOSection section, String name) {
        this.section = section;
        this.name = name;
    }

    public VOProperty(VOSection section, String name, String value) {
        this(section, name);
        this.value = value;
    }
}
