/*
 * One row that History passes to RequestHistory_Adapter; date, amount and status stay Strings
 * exactly as the server sends them.
 */
package com.ixvania.smx.cashzone.Models;

public class RequestList {
    private String date;
    private String amount;
    private String status;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
