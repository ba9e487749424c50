/*
 * One entry of the getOfferApprovedList reply; all four values, points included, arrive as
 * Strings, so callers parse any numbers themselves.
 */
package com.ixvania.smx.cashzone.Models;

public class ApprovedList {
    private String offername;
    private String points;
    private String approve;
    private String image;

    public String getOffername() {
        return offername;
    }

    public String getPoints() {
        return points;
    }

    public String getApprove() {
        return approve;
    }

    public String getImage() {
        return image;
    }
}
