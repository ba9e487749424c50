/*
 * One entry of the getRefferalList reply: a username and its points, both Strings.
 */
package com.ixvania.smx.cashzone.Models;

public class RefferalList {
    private String username;
    private String points;

    public String getUsername() {
        return username;
    }

    public String getPoints() {
        return points;
    }
}
