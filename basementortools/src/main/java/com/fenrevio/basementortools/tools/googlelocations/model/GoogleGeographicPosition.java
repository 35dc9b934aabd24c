package com.fenrevio.basementortools.tools.googlelocations.model;

/**
 * The result of geocoding one address: the address as asked and as the service formats it, its
 * place id and its coordinates.
 */
public class GoogleGeographicPosition {

    /**
     * Starts false and is set only when the service found the address; the other fields stay null
     * until then, so callers check this first.
     */
    private boolean dataLoaded;
    private String originalAddress;
    private String formattedAddress;
    private String placeID;
    private GoogleLtLn longLat;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public String getOriginalAddress() {
        return originalAddress;
    }

    public void setOriginalAddress(String originalAddress) {
        this.originalAddress = originalAddress;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public GoogleLtLn getLongLat() {
        return longLat;
    }

    public void setLongLat(GoogleLtLn longLat) {
        this.longLat = longLat;
    }

}
