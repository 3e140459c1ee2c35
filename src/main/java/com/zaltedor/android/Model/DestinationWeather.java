/*
 * Holds the place name and temperature for both origin and destination of a flight, all as
 * strings. It extends HIABaseModel, so it is Serializable and can travel inside
 * HIAFlightsSearchModel.
 */
package com.zaltedor.android.Model;

public class DestinationWeather extends HIABaseModel{
    private String destination;
    private String destination_temp;
    private String origin;
    private String origin_temp;

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOrigin_temp(String origin_temp) {
        this.origin_temp = origin_temp;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Temperature is kept as text, so "31" and "31°C" are both accepted and callers must parse
     * before comparing.
     */
    public String getDestination_temp() {
        return destination_temp;
    }

    public void setDestination_temp(String destination_temp) {
        this.destination_temp = destination_temp;
    }
}
