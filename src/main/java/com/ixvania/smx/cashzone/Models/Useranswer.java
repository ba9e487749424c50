/*
 * One row of the scoreBoard reply: useranswer, correctanswer and ans, three Strings as the server
 * sends them.
 */
package com.ixvania.smx.cashzone.Models;

public class Useranswer {
    private String useranswer;
    private String correctanswer;
    private String ans;

    public String getUseranswer() {
        return useranswer;
    }

    public String getCorrectanswer() {
        return correctanswer;
    }

    public String getAns() {
        return ans;
    }
}
