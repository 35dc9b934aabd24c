/*
 * Models a computed route as plain data: a route holds an ordered list of legs, and each leg holds
 * an ordered list of steps, with each level carrying its own distance, duration and start and end
 * points. Nothing here computes or checks values, so whatever fills the objects must set each unit
 * itself: distanceMeters and distanceKM, or seconds and hours, are separate fields that never
 * update each other. Getters hand back the stored lists, dates and coordinates themselves, so
 * changes made through them show up in the route.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GoogleRoute {

    private String descricao;
    /**
     * Starts as an empty list, so getLegs is non-null for a new route; setLegs can still store
     * null or a list shared with other code.
     */
    private List<GoogleLeg> legs = new LinkedList<>();
    /**
     * Route total kept apart from the legs; it is not summed from them, so it stays 0.0 until
     * setDistanciaKM is called.
     */
    private double distanciaKM;

    /**
     * One stretch of the route between a start and an end point, with its own ordered steps.
     */
    public static class GoogleLeg {

        private double distanceMeters;
        private double distanceKM;
        /**
         * Kept apart from seconds, so a caller filling both sets 3600 seconds and 1.0 hours for
         * one hour, since no code here converts.
         */
        private double hours;
        private double seconds;
        /**
         * Both times are null until set, and the getters return the same Date objects, so mutating
         * one changes the leg.
         */
        private Date arrivalTime;
        private Date departureTime;
        private GoogleLtLn startLocation;
        private GoogleLtLn endLocation;
        private String startAddress;
        private String endAddress;
        /**
         * Same rule as legs: empty at start, replaceable by setSteps with any list.
         */
        private List<GoogleStep> steps = new LinkedList<>();

        public double getDistanceMeters() {
            return distanceMeters;
        }

        public void setDistanceMeters(double distanceMeters) {
            this.distanceMeters = distanceMeters;
        }

        public double getHours() {
            return hours;
        }

        public void setHours(double hours) {
            this.hours = hours;
        }

        public Date getArrivalTime() {
            return arrivalTime;
        }

        public void setArrivalTime(Date arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public Date getDepartureTime() {
            return departureTime;
        }

        public void setDepartureTime(Date departureTime) {
            this.departureTime = departureTime;
        }

        public GoogleLtLn getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(GoogleLtLn startLocation) {
            this.startLocation = startLocation;
        }

        public GoogleLtLn getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(GoogleLtLn endLocation) {
            this.endLocation = endLocation;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public void setEndAddress(String endAddress) {
            this.endAddress = endAddress;
        }

        public double getDistanceKM() {
            return distanceKM;
        }

        public void setDistanceKM(double distanceKM) {
            this.distanceKM = distanceKM;
        }

        public List<GoogleStep> getSteps() {
            return steps;
        }

        public void setSteps(List<GoogleStep> steps) {
            this.steps = steps;
        }

        public double getSeconds() {
            return seconds;
        }

        public void setSeconds(double seconds) {
            this.seconds = seconds;
        }

    }

    /**
     * One instruction within a leg, with its own distance, duration and endpoints; its values are
     * not summed into the leg.
     */
    public static class GoogleStep {

        private String htmlInstructions;
        private double distanceInMeters;
        /**
         * As in GoogleLeg, the meter and KM values, and the seconds and hours, are independent
         * fields: 1500 meters only becomes 1.5 KM if the caller sets it.
         */
        private double distanceInKM;
        private double durationInSeconds;
        private double durationInHours;
        private GoogleLtLn startLocation;
        private GoogleLtLn endLocation;

        public String getHtmlInstructions() {
            return htmlInstructions;
        }

        public void setHtmlInstructions(String htmlInstructions) {
            this.htmlInstructions = htmlInstructions;
        }

        public double getDistanceInMeters() {
            return distanceInMeters;
        }

        public void setDistanceInMeters(double distanceInMeters) {
            this.distanceInMeters = distanceInMeters;
        }

        public double getDistanceInKM() {
            return distanceInKM;
        }

        public void setDistanceInKM(double distanceInKM) {
            this.distanceInKM = distanceInKM;
        }

        public double getDurationInSeconds() {
            return durationInSeconds;
        }

        public void setDurationInSeconds(double durationInSeconds) {
            this.durationInSeconds = durationInSeconds;
        }

        public GoogleLtLn getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(GoogleLtLn startLocation) {
            this.startLocation = startLocation;
        }

        public GoogleLtLn getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(GoogleLtLn endLocation) {
            this.endLocation = endLocation;
        }

        public double getDurationInHours() {
            return durationInHours;
        }

        public void setDurationInHours(double durationInHours) {
            this.durationInHours = durationInHours;
        }

    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<GoogleLeg> getLegs() {
        return legs;
    }

    public void setLegs(List<GoogleLeg> legs) {
        this.legs = legs;
    }

    public double getDistanciaKM() {
        return distanciaKM;
    }

    public void setDistanciaKM(double distanciaKM) {
        this.distanciaKM = distanciaKM;
    }

}
