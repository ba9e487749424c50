/*
 * Reply to history; History shows a message in place of the list only when requestList is null.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class RequestList_Model {
    private String msg;
    private List<RequestList> requestList;

    public String getMsg() {
        return msg;
    }

    public List<RequestList> getRequestList() {
        return requestList;
    }
}
