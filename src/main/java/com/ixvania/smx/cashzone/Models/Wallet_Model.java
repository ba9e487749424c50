/*
 * Reply to getWallet: msg plus a points total and six other point values, all Strings. Gson fills
 * them by exact key name, so the server's keys must match the spellings used here, such as
 * spintPoints and referalPoints; nothing here adds the parts up or checks them against
 * totalPoints.
 */
package com.ixvania.smx.cashzone.Models;

public class Wallet_Model {
    private String msg;
    private String totalPoints;
    private String tasksPoints;
    private String referalPoints;
    private String offerPoints;
    private String spintPoints;
    private String withdrawPoints;
    private String quizPoints;

    public String getMsg() {
        return msg;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public String getTasksPoints() {
        return tasksPoints;
    }

    public String getReferalPoints() {
        return referalPoints;
    }

    public String getOfferPoints() {
        return offerPoints;
    }

    public String getSpintPoints() {
        return spintPoints;
    }

    public String getWithdrawPoints() {
        return withdrawPoints;
    }

    public String getQuizPoints() {
        return quizPoints;
    }
}
