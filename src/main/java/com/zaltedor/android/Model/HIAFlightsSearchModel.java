/*
 * Holds one flight from a flight search: its number, type, airline, origin, destination and via
 * stop, and its scheduled, estimated and actual times. It also holds gates, stand, baggage belt,
 * an image URL and destination weather. Every value is a String, so times and numbers keep
 * whatever format they were set in. Through HIABaseModel it is Serializable, and its
 * DestinationWeather, also a HIABaseModel, is serialized with it.
 */
package com.zaltedor.android.Model;

public class HIAFlightsSearchModel extends HIABaseModel {

    /**
     * Default Java serialization records field names, so renaming any field here changes the
     * serialized form and earlier stored instances would no longer read back.
     */
    private String code;
    private String qr_type;
    private String qr_flight_number;
    /**
     * Scheduled, estimated, actual departure, actual arrival and airborne times are separate
     * unparsed strings; comparing them needs the caller to parse each one.
     */
    private String qr_schedule_time;
    private String qr_estimate_time;
    private String qr_actual_time_of_dep;
    private String qr_actual_time_of_arrival;
    private String qr_flight_status;
    private String qr_air_born_time;

    /**
     * Origin and destination each keep a code, a name and an airport apart; the setters store
     * values as given, so nothing keeps a code consistent with its name.
     */
    private String qr_origin_code, qr_destination_code;

    private String qr_origin_name;
    private String qr_destination_name;
    private String qr_origin_airport;
    private String qr_destination_airport;
    private String qr_airline_code;
    private String qr_airline_name;
    private String stand;

    /**
     * General and premium gates are tracked as parallel pairs for gate number, open time and close
     * time.
     */
    private String qr_gate_no_general;
    private String qr_gate_no_premium;

    private String qr_gate_open_general;
    private String qr_gate_open_premium;

    private String qr_gate_close_general;
    /**
     * The getter for this field is getQr_gate_close_premiun, spelled to match it, so renaming the
     * field also renames that getter for every caller.
     */
    private String qr_gate_close_premiun;

    private String qr_baggage_belt;
    private String imageURL;
    private String qr_uid;
    private String updated_timestamp;

    /**
     * One string serves both gate and belt, rather than one id per gate pair.
     */
    private String qr_gatebeltLocation_id;
    /**
     * The via stop is split into name, city and country; each stays null until its own setter
     * runs.
     */
    private String viaName;
    private String viaCity;
    private String viaCountry;

    public String getCode() {
        return code;
    }

    /**
     * Declared among the methods but still an ordinary field; null until setDestinationWeather is
     * called.
     */
    private DestinationWeather destinationWeather;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getQr_actual_time_of_arrival() {
        return qr_actual_time_of_arrival;
    }

    public void setQr_actual_time_of_arrival(String qr_actual_time_of_arrival) {
        this.qr_actual_time_of_arrival = qr_actual_time_of_arrival;
    }

    public String getQr_actual_time_of_dep() {
        return qr_actual_time_of_dep;
    }

    public void setQr_actual_time_of_dep(String qr_actual_time_of_dep) {
        this.qr_actual_time_of_dep = qr_actual_time_of_dep;
    }

    /**
     * No setter exists in this class for the airborne time, so this returns null unless the field
     * is filled some other way.
     */
    public String getQr_air_born_time() {
        return qr_air_born_time;
    }


    public String getQr_airline_code() {
        return qr_airline_code;
    }

    public void setQr_airline_code(String qr_airline_code) {
        this.qr_airline_code = qr_airline_code;
    }

    public String getQr_airline_name() {
        return qr_airline_name;
    }

    public void setQr_airline_name(String qr_airline_name) {
        this.qr_airline_name = qr_airline_name;
    }

    public String getQr_baggage_belt() {
        return qr_baggage_belt;
    }

    public void setQr_baggage_belt(String qr_baggage_belt) {
        this.qr_baggage_belt = qr_baggage_belt;
    }




    public String getQr_destination_code() {
        return qr_destination_code;
    }

    public void setQr_destination_code(String qr_destination_code) {
        this.qr_destination_code = qr_destination_code;
    }

    public String getQr_destination_name() {
        return qr_destination_name;
    }

    public void setQr_destination_name(String qr_destination_name) {
        this.qr_destination_name = qr_destination_name;
    }

    public String getQr_estimate_time() {
        return qr_estimate_time;
    }

    public void setQr_estimate_time(String qr_estimate_time) {
        this.qr_estimate_time = qr_estimate_time;
    }

    public String getQr_flight_number() {
        return qr_flight_number;
    }

    public void setQr_flight_number(String qr_flight_number) {
        this.qr_flight_number = qr_flight_number;
    }

    public String getQr_flight_status() {
        return qr_flight_status;
    }

    public void setQr_flight_status(String qr_flight_status) {
        this.qr_flight_status = qr_flight_status;
    }

    /**
     * Of the six gate fields, only qr_gate_no_general has a setter here; the other five getters
     * return what the field already holds, null by default.
     */
    public String getQr_gate_close_general() {
        return qr_gate_close_general;
    }

    public String getQr_gate_close_premiun() {
        return qr_gate_close_premiun;
    }

    public String getQr_gate_no_general() {
        return qr_gate_no_general;
    }

    public void setQr_gate_no_general(String qr_gate_no_general) {
        this.qr_gate_no_general = qr_gate_no_general;
    }

    public String getQr_gate_no_premium() {
        return qr_gate_no_premium;
    }

    public String getQr_gate_open_general() {
        return qr_gate_open_general;
    }

    public String getQr_gate_open_premium() {
        return qr_gate_open_premium;
    }

    public String getQr_origin_code() {
        return qr_origin_code;
    }

    public void setQr_origin_code(String qr_origin_code) {
        this.qr_origin_code = qr_origin_code;
    }

    public String getQr_origin_name() {
        return qr_origin_name;
    }

    public void setQr_origin_name(String qr_origin_name) {
        this.qr_origin_name = qr_origin_name;
    }

    public String getQr_schedule_time() {
        return qr_schedule_time;
    }

    public void setQr_schedule_time(String qr_schedule_time) {
        this.qr_schedule_time = qr_schedule_time;
    }

    public String getQr_type() {
        return qr_type;
    }

    public void setQr_type(String qr_type) {
        this.qr_type = qr_type;
    }

    /**
     * No setter here either, so the timestamp stays null unless filled some other way.
     */
    public String getUpdated_timestamp() {
        return updated_timestamp;
    }


    public String getQr_uid() {
        return qr_uid;
    }

    public void setQr_uid(String qr_uid) {
        this.qr_uid = qr_uid;
    }


    public String getQr_origin_airport() {
        return qr_origin_airport;
    }

    public void setQr_origin_airport(String qr_origin_airport) {
        this.qr_origin_airport = qr_origin_airport;
    }

    public String getQr_destination_airport() {
        return qr_destination_airport;
    }

    public void setQr_destination_airport(String qr_destination_airport) {
        this.qr_destination_airport = qr_destination_airport;
    }

    public String getQr_gatebeltLocation_id() {
        return qr_gatebeltLocation_id;
    }

    public void setQr_gatebeltLocation_id(String qr_gatebeltLocation_id) {
        this.qr_gatebeltLocation_id = qr_gatebeltLocation_id;
    }

    /**
     * Returns the same DestinationWeather instance that was set, so a caller editing it changes
     * this flight's weather too.
     */
    public DestinationWeather getDestinationWeather() {
        return destinationWeather;
    }

    public void setDestinationWeather(DestinationWeather destinationWeather) {
        this.destinationWeather = destinationWeather;
    }

    public String getStand() {
        return stand;
    }

    public void setStand(String stand) {
        this.stand = stand;
    }

    public String getViaName() {
        return viaName;
    }

    public void setViaName(String viaName) {
        this.viaName = viaName;
    }

    public String getViaCity() {
        return viaCity;
    }

    public void setViaCity(String viaCity) {
        this.viaCity = viaCity;
    }

    public String getViaCountry() {
        return viaCountry;
    }

    public void setViaCountry(String viaCountry) {
        this.viaCountry = viaCountry;
    }
}
