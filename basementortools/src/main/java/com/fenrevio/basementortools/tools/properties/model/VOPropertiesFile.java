package com.fenrevio.basementortools.tools.properties.model;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Editable view of a whole INI file: its name and its sections.
 */
@Getter
@Setter
public class VOPropertiesFile {

    private String name;
    private List<VOSection> sections = new LinkedList<>();

    public VOPropertiesFile(String name) {
        this.name = name;
    }
}
