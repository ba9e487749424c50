/*
 * Reply to getRefferalList: it carries refCode besides msg and the refferalList entries, and Gson
 * needs the JSON keys spelled exactly like these fields.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class RefferalList_Model {
    private String msg;
    private String refCode;
    private List<RefferalList> refferalList;

    public String getMsg() {
        return msg;
    }

    public String getRefCode() {
        return refCode;
    }

    public List<RefferalList> getRefferalList() {
        return refferalList;
    }
}
