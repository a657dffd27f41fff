/*
 * Serializable saved location whose coordinates, altitude and address are all held as strings
 * rather than numbers. It also carries a note, a validity flag, a millisecond time and a
 * LabelEntry. toString builds a short summary and hands the builder, address and closing text to
 * TextJoiner.join.
 */
package app.model;

import app.savedlocations.TextJoiner;
import java.io.Serializable;

public final class MyLocation implements Serializable {
    public String name;
    public String latitude;
    public String city;
    public String longitude;
    public String district;
    public String altitude;
    public String date;
    public String postalCode;
    public String address;
    public String note;
    public boolean valid;
    public long timeInMillis;
    public LabelEntry timestamp;

    /**
     * Sets every string field to an empty string rather than null. It leaves valid false,
     * timeInMillis zero and timestamp null, so an instance made this way starts out marked not
     * valid.
     */
    public MyLocation() {
        this.name = "";
        this.latitude = "";
        this.city = "";
        this.longitude = "";
        this.district = "";
        this.altitude = "";
        this.date = "";
        this.postalCode = "";
        this.address = "";
        this.note = "";
    }

    @Override
    public final String toString() {
        // The summary omits city, district, postalCode, note, valid, timeInMillis and timestamp.
        StringBuilder sb = new StringBuilder("MyLocation{name='");
        sb.append(name);
        sb.append("'latitude='");
        sb.append(latitude);
        sb.append("', longitude='");
        sb.append(longitude);
        sb.append("', altitude='");
        sb.append(altitude);
        sb.append("', date='");
        sb.append(date);
        sb.append("', address='");
        return TextJoiner.join(sb, address, "'}");
    }

    /**
     * Marks the location valid and sets name and note to empty strings. timeInMillis is set to
     * zero and timestamp stays null until assigned.
     */
    public MyLocation(String latitude, String city, String longitude, String district, String altitude, String date, String postalCode, String address) {
        this.name = "";
        this.latitude = latitude;
        this.city = city;
        this.longitude = longitude;
        this.district = district;
        this.altitude = altitude;
        this.date = date;
        this.postalCode = postalCode;
        this.address = address;
        this.note = "";
        this.valid = true;
        this.timeInMillis = 0;
    }
}
