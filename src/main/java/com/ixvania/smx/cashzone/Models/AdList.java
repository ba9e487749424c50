/*
 * Gson model of one ad entry in the getAdList reply; each String field is filled from the JSON key
 * of the same name.
 */
package com.ixvania.smx.cashzone.Models;

public class AdList {
    private String adId;
    private String adType;
    private String adImage;
    private String adLink;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdLink() {
        return adLink;
    }
}
