/*
 * One offer in the getOffer or getOfferDetails reply; Gson matches each field to the JSON key of
 * the same name, and points stays a String.
 */
package com.ixvania.smx.cashzone.Models;

public class OfferList {
    private String id;
    private String name;
    private String points;
    private String icon;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
