/*
 * Wrapper that Gson fills for getAdList; adList stays null when the reply lacks it.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class AdList_Models {
    private List<AdList> adList;

    public List<AdList> getAdList() {
        return adList;
    }
}
