/*
 * Mutable latitude and longitude pair in decimal degrees. The constructor takes latitude first, so
 * data that comes longitude first must be swapped before it is passed in.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

/**
 * A point as latitude and longitude in decimal degrees, in that order.
 */
public class GoogleLtLn {

    private double latitude;
    private double longitude;

    public GoogleLtLn(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
