/*
 * Reply to getSettings: a msg string plus the admob list, both null when absent.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class Admob_Model {
    private String msg;
    private List<Admob> admob;

    public String getMsg() {
        return msg;
    }

    public List<Admob> getAdmob() {
        return admob;
    }
}
