/*
 * Reply to getLevels: msg plus the levels list, null when the JSON omits it.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class Level_Model {
    private String msg;
    private List<Level> levels;

    public String getMsg() {
        return msg;
    }

    public List<Level> getLevels() {
        return levels;
    }
}
