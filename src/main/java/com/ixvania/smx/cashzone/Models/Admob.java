/*
 * One element of the getSettings reply; Gson fills these private String fields by name, and a key
 * missing from the JSON leaves its field null.
 */
package com.ixvania.smx.cashzone.Models;

public class Admob {
    private String bannerAd;
    private String interstitialAd;
    private String rewardedAd;
    private String admobAdId;
    private String refferalPoints;

    public String getBannerAd() {
        return bannerAd;
    }

    public String getInterstitialAd() {
        return interstitialAd;
    }

    public String getRewardedAd() {
        return rewardedAd;
    }

    public String getAdmobAdId() {
        return admobAdId;
    }

    public String getRefferalPoints() {
        return refferalPoints;
    }
}
