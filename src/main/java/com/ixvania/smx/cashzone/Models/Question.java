/*
 * One question from the getQuetions reply: its text, four answer strings and correctAns, all
 * filled by Gson from keys named like the fields. Nothing here checks the values against each
 * other, and a missing key leaves its field null.
 */
package com.ixvania.smx.cashzone.Models;

public class Question {
    private String id;
    private String question;
    private String ans1;
    private String ans2;
    private String ans3;
    private String ans4;
    private String correctAns;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAns1() {
        return ans1;
    }

    public String getAns2() {
        return ans2;
    }

    public String getAns3() {
        return ans3;
    }

    public String getAns4() {
        return ans4;
    }

    public String getCorrectAns() {
        return correctAns;
    }
}
