/*
 * Describes line layouts for the generic reader. Each Line holds key fields, which identify the
 * layout by expected text at fixed positions, and data fields, whose positions are cut from
 * matching lines. Line's constructor is private, so layouts are created through newLine, which
 * also registers them. Lombok @Data generates accessors, equals, hashCode and toString for every
 * class here.
 */
package com.fenrevio.basementortools.tools.textfile.genericreader.model;

import com.fenrevio.basementortools.tools.methods.ToolMethods;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class TextLineConfig {

    private List<Line> lines;

    public TextLineConfig() {
        this.lines = new LinkedList<>();
    }

    /**
     * Appends the new layout, so the order of newLine calls is the order in which the reader tries
     * layouts.
     */
    public Line newLine() {
        Line line = new Line();
        this.lines.add(line);
        return line;
    }

    @Data
    public static class Line {
        private List<RegKey> keyRegs;
        private List<Reg> dataRegs;

        private Line() {
            this.keyRegs = new LinkedList<>();
            this.dataRegs = new LinkedList<>();
        }

        public void addRegKey(RegKey... regs) {
            keyRegs.addAll(ToolMethods.toListArray(regs));
        }

        public void addReg(Reg... regs) {
            dataRegs.addAll(ToolMethods.toListArray(regs));
        }

        /**
         * from is inclusive and end exclusive, as used by String.substring: from 0, end 2 checks
         * the first two characters. It returns this Line, not the new key, so calls can be
         * chained.
         */
        public Line newRegKey(String description, String expectedValue, int from, int end) {
            RegKey keyReg = new RegKey(description, expectedValue, from, end);
            this.keyRegs.add(keyReg);
            return this;
        }

        /**
         * Same index rules as newRegKey; lines shorter than end give this field null data.
         */
        public Line newReg(String description, int from, int end) {
            Reg reg = new Reg(description, from, end);
            this.dataRegs.add(reg);
            return this;
        }


    }

    @Data
    public static class Reg {
        private String keyName;
        private int startIndex;
        private int endIndex;

        /**
         * With both indexes 0, the field reads as an empty string from any line.
         */
        public Reg(String keyName) {
            this.keyName = keyName;
            this.startIndex = 0;
            this.endIndex = 0;
        }

        public Reg(String keyName, int startIndex, int endIndex) {
            this(keyName);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

    }

    @Data
    public static class RegKey {
        private String keyName;
        /**
         * Compared with equals against the cut text, so case and spaces must match exactly.
         */
        private String expectedkeyValue;
        private int startIndex;
        private int endIndex;

        public RegKey(String keyName, String expectedkeyValue, int startIndex, int endIndex) {
            this.keyName = keyName;
            this.expectedkeyValue = expectedkeyValue;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

    }
}
