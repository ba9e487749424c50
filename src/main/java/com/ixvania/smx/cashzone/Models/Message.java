/*
 * Reply body for calls that return only msg, such as login, which compares it with "success".
 */
package com.ixvania.smx.cashzone.Models;

public class Message {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
