/*
 * Reply to getSpinValues, distinct from SpinDetails: msg plus the spinDetails list of SpinValues.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class Spindetails_model {
    private String msg;
    private List<SpinValues> spinDetails;

    public String getMsg() {
        return msg;
    }

    public List<SpinValues> getSpinDetails() {
        return spinDetails;
    }
}
