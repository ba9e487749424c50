/*
 * Reply to getOfferApprovedList: msg and the approvedList entries, which Gson leaves null when the
 * key is missing.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class ApprovedList_Model {
    private String msg;
    private List<ApprovedList> approvedList;

    public String getMsg() {
        return msg;
    }

    public List<ApprovedList> getApprovedList() {
        return approvedList;
    }
}
