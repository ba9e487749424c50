/*
 * Reply to getProfile: msg, points and payout, all Strings, each null when its key is missing.
 */
package com.ixvania.smx.cashzone.Models;

public class Profile_Models {
    private String msg;
    private String points;
    private String payout;

    public String getMsg() {
        return msg;
    }

    public String getPoints() {
        return points;
    }

    public String getPayout() {
        return payout;
    }
}
