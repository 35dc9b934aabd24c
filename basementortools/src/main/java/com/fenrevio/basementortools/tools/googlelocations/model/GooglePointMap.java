/*
 * Holds one map point: a coordinate plus an optional label.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

public class GooglePointMap {

    private String label;
    private GoogleLtLn ltLn;

    /**
     * The coordinate exists from construction; label stays null until setLabel is called.
     */
    public GooglePointMap(double latitude, double longitude) {
        ltLn = new GoogleLtLn(latitude, longitude);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GoogleLtLn getLtLn() {
        return ltLn;
    }

    public void setLtLn(GoogleLtLn ltLn) {
        this.ltLn = ltLn;
    }

}
