/*
 * Reply to getQuetions: msg plus the questions list, null when the JSON omits it.
 */
package com.ixvania.smx.cashzone.Models;

import java.util.List;

public class Question_Model {
    private String msg;
    private List<Question> questions;

    public String getMsg() {
        return msg;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
