/*
 * Reply shared by getOffer and getOfferDetails: msg plus the offerList, null when absent.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class OfferList_Model {
    private String msg;
    private List<OfferList> offerList;

    public String getMsg() {
        return msg;
    }

    public List<OfferList> getOfferList() {
        return offerList;
    }
}
