// Stand-in for the AdMob SDK's RewardItem (an ad service, not rebuilt here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
