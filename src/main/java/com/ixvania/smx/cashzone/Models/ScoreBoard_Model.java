/*
 * Reply to scoreBoard: msg plus the useranswer list of Useranswer rows, null when absent.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class ScoreBoard_Model {
    private String msg;
    private List<Useranswer> useranswer;

    public String getMsg() {
        return msg;
    }

    public List<Useranswer> getUseranswer() {
        return useranswer;
    }
}
