/*
 * Reply to getSpinDetails: msg and a single spindetails String rather than a list.
 */
package com.ixvania.smx.cashzone.Models;

public class SpinDetails {
    private String msg;
    private String spindetails;

    public String getMsg() {
        return msg;
    }

    public String getSpindetails() {
        return spindetails;
    }
}
