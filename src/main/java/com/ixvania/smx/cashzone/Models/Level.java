/*
 * One entry of the getLevels reply, with both values kept as the Strings the server sends.
 */
package com.ixvania.smx.cashzone.Models;

public class Level {
    private String levelId;
    private String levelName;

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }
}
